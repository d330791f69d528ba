package com.amazon.slate.settings.silkhome;

public class RelatedArticlesManager {
    public void initBlacklist() {}
    public org.json.JSONTokener getBlacklist() {return null;}
    public java.util.Collection mMostVisitedDomains;
    public java.util.Set mReceivedDomains;
    public java.util.Collection mBlacklist;
}
