/*
 * Holds one InstantPageLayout in a final field, exposed as a PageLayoutBinding.
 */
package app.cyrimex;

public final class ArticleBoundHolder implements PageLayoutBinding {
    public final InstantPageLayout article;

    public ArticleBoundHolder(InstantPageLayout articleView) {
        this.article = articleView;
    }
}
