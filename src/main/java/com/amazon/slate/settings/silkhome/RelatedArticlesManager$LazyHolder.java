package com.amazon.slate.settings.silkhome;

public class RelatedArticlesManager$LazyHolder {
    public static com.amazon.slate.settings.silkhome.RelatedArticlesManager INSTANCE;
}
