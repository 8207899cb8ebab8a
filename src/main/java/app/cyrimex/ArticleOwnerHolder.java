/*
 * Holds one InstantPageLayout, fixed at construction, in a public final field.
 */
package app.cyrimex;

public final class ArticleOwnerHolder {
    public final InstantPageLayout article;

    public ArticleOwnerHolder(InstantPageLayout articleView) {
        this.article = articleView;
    }
}
