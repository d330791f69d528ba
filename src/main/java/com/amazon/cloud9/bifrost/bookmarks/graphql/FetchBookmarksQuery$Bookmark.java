/*
 * Holds one bookmark from a fetchBookmarks response as an immutable value.
 * FetchBookmarksQuery$Bookmark$Mapper fills it from the response using $responseFields, whose
 * entry order is the index order the mapper reads. equals, hashCode and toString cover all nine
 * fields. The last two cache their result in volatile fields, since nothing changes after
 * construction.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

import com.amazon.cloud9.bifrost.bookmarks.graphql.type.CustomType;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField$CustomTypeField;
import com.apollographql.apollo.api.internal.Utils;

public final class FetchBookmarksQuery$Bookmark
{

  /**
   * The first three entries are built with false and match the three fields the constructor
   * requires to be non-null; url and metadata are custom-type fields that the mapper reads as
   * strings.
   */
  public static final ResponseField $responseFields[] = {
      ResponseField.forString("__typename", "__typename", false), ResponseField.forString("id", "id", false), ResponseField.forString("parentId", "parentId", false), new ResponseField$CustomTypeField("url", "url", CustomType.AWSURL), ResponseField.forString("description", "description", true), ResponseField.forString("itemType", "itemType", true), new ResponseField$CustomTypeField("metadata", "metadata", CustomType.AWSJSON), new ResponseField(2, "index", "index", null, true), ResponseField.forString("createTime", "createTime", true)
  };
  /**
   * $hashCode is written before $hashCodeMemoized; because both are volatile, a thread that sees
   * the flag set also sees the hash. Two threads may both compute it, with the same result.
   */
  public volatile int $hashCode;
  public volatile boolean $hashCodeMemoized;
  public volatile String $toString;
  public final String __typename;
  public final String id;
  public final String parentId;
  public final String url;
  public final String description;
  public final String itemType;
  public final String metadata;
  public final Integer index;
  public final String createTime;

  public FetchBookmarksQuery$Bookmark(String s, String id, String parentId, String url, String description,
          String itemType, String metadata, Integer index, String createTime)
  {
    Utils.checkNotNull(s, "__typename == null");
    __typename = s;
    Utils.checkNotNull(id, "id == null");
    this.id = id;
    Utils.checkNotNull(parentId, "parentId == null");
    this.parentId = parentId;
    this.url = url;
    this.description = description;
    this.itemType = itemType;
    this.metadata = metadata;
    this.index = index;
    this.createTime = createTime;
  }

  @Override
  public final String toString()
  {
    // Built once; concurrent first calls may each build it, but the text is the same.
    if($toString == null)
    {
      StringBuilder stringbuilder = new StringBuilder("Bookmark{__typename=").append(__typename).append(", id=").append(id).append(", parentId=").append(parentId).append(", url=").append(url).append(", description=").append(description).append(", itemType=").append(itemType).append(", metadata=").append(metadata).append(", index=").append(index).append(", createTime=");
      $toString = stringbuilder.append(createTime).append("}").toString();
    }
    return $toString;
  }

  @Override
  public final boolean equals(Object obj)
  {
    if(obj == this)
        return true;
    if(!(obj instanceof FetchBookmarksQuery$Bookmark))
        return false;
    FetchBookmarksQuery$Bookmark bookmark = (FetchBookmarksQuery$Bookmark)obj;
    // __typename, id and parentId are compared directly because the constructor never lets them be
    // null; the other fields treat two nulls as equal.
    return __typename.equals(bookmark.__typename) && id.equals(bookmark.id) && parentId.equals(bookmark.parentId) && (url != null ? url.equals(bookmark.url) : bookmark.url == null) && (description != null ? description.equals(bookmark.description) : bookmark.description == null) && (itemType != null ? itemType.equals(bookmark.itemType) : bookmark.itemType == null) && (metadata != null ? metadata.equals(bookmark.metadata) : bookmark.metadata == null) && (index != null ? index.equals(bookmark.index) : bookmark.index == null) && (createTime != null ? createTime.equals(bookmark.createTime) : bookmark.createTime == null);
  }

  @Override
  public final int hashCode()
  {
    if(!$hashCodeMemoized)
    {
      // 0xf4243 is 1000003, the multiplier used between fields; each null field contributes 0, and
      // int overflow wraps silently.
      int i = (((__typename.hashCode() ^ 0xf4243) * 1000003 ^ id.hashCode()) * 1000003 ^ parentId.hashCode()) * 1000003;
      // With every optional field null, each later step only multiplies by 1000003, so the hash
      // depends on __typename, id and parentId alone.
      int j = (i ^ (url == null ? 0 : url.hashCode())) * 1000003;
      int k = (j ^ (description == null ? 0 : description.hashCode())) * 1000003;
      int l = (k ^ (itemType == null ? 0 : itemType.hashCode())) * 1000003;
      int m = (l ^ (metadata == null ? 0 : metadata.hashCode())) * 1000003;
      int n = (m ^ (index == null ? 0 : index.hashCode())) * 1000003;
      $hashCode = n ^ (createTime != null ? createTime.hashCode() : 0);
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }
}
