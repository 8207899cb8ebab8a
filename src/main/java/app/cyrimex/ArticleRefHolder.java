/*
 * Keeps a single InstantPageLayout, set once by the constructor in a final field.
 */
package app.cyrimex;

public final class ArticleRefHolder {
    public final InstantPageLayout article;

    public ArticleRefHolder(InstantPageLayout articleView) {
        this.article = articleView;
    }
}
