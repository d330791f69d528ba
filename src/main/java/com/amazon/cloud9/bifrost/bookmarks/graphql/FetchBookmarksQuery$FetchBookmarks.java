/*
 * Holds one page of a fetchBookmarks response: the typename, the bookmarks found and a nextToken.
 * FetchBookmarksQuery$Bookmark$Mapper builds it, passing either an unmodifiable list or null.
 * equals and hashCode follow List semantics, so two pages match only when they hold the same
 * bookmarks in the same order. The hash and string are cached after first use.
 */
package com.amazon.cloud9.bifrost.bookmarks.graphql;

import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.Utils;

import java.util.List;

public final class FetchBookmarksQuery$FetchBookmarks
{

  public static final ResponseField $responseFields[] = {
      ResponseField.forString("__typename", "__typename", false), new ResponseField(8, "bookmarks", "bookmarks", null, true), ResponseField.forString("nextToken", "nextToken", true)
  };
  public volatile int $hashCode;
  public volatile boolean $hashCodeMemoized;
  public volatile String $toString;
  public final String __typename;
  public final List bookmarks;
  public final String nextToken;

  public FetchBookmarksQuery$FetchBookmarks(String s, List list, String s1)
  {
    // Only __typename must be non-null; bookmarks is stored as the given reference, not copied.
    Utils.checkNotNull(s, "__typename == null");
    __typename = s;
    bookmarks = list;
    nextToken = s1;
  }

  @Override
  public final boolean equals(Object obj)
  {
    if(obj == this)
        return true;
    if(!(obj instanceof FetchBookmarksQuery$FetchBookmarks))
        return false;
    FetchBookmarksQuery$FetchBookmarks other = (FetchBookmarksQuery$FetchBookmarks)obj;
    // A null bookmarks list is not equal to an empty one.
    return __typename.equals(other.__typename) && (bookmarks != null ? bookmarks.equals(other.bookmarks) : other.bookmarks == null) && (nextToken != null ? nextToken.equals(other.nextToken) : other.nextToken == null);
  }

  @Override
  public final int hashCode()
  {
    if(!$hashCodeMemoized)
    {
      // With bookmarks and nextToken null the hash is (typenameHash ^ 1000003) * 1000003 *
      // 1000003, wrapping on int overflow.
      int i = (__typename.hashCode() ^ 0xf4243) * 1000003;
      int j = (i ^ (bookmarks == null ? 0 : bookmarks.hashCode())) * 1000003;
      $hashCode = j ^ (nextToken != null ? nextToken.hashCode() : 0);
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public final String toString()
  {
    if($toString == null)
    {
      StringBuilder stringbuilder = new StringBuilder("FetchBookmarks{__typename=").append(__typename).append(", bookmarks=").append(bookmarks).append(", nextToken=");
      $toString = stringbuilder.append(nextToken).append("}").toString();
    }
    return $toString;
  }
}
