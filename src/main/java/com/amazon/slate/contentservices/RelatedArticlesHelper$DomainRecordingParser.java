/*
 * Parses a recommendations response with the shared parser and also adds each item's domain to the
 * related-articles manager's received domains, then returns the same result.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.preferences.silkhome.RelatedArticlesManager;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;

import java.util.List;

import org.json.JSONObject;

public final /* synthetic */ class RelatedArticlesHelper$DomainRecordingParser implements Response$Parser {
  @Override // Response$Parser
  public final R13sRequestFactory$Parser parse(JSONObject jSONObject) {
    R13sRequestFactory$Parser parser = R13sRequestFactory.PARSER.parse(jSONObject);
    // The result always holds a list here, empty when nothing parsed, so the loop needs no null
    // check.
    for (R13sRequestFactory$R13sItem r13sItem : (List<R13sRequestFactory$R13sItem>) parser.mItemListKey) {
      RelatedArticlesManager instance = RelatedArticlesManager$LazyHolder.INSTANCE;
      String str = r13sItem.mFlavorText;
      instance.mReceivedDomains.add(str);
    }
    return parser;
  }
}
