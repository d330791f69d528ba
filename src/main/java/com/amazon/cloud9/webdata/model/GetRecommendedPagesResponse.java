/*
 * Response object that holds a list of RecommendedPage entries. compareTo orders responses by that
 * list alone, equals treats two responses as equal when compareTo returns 0, and hashCode is built
 * from the same list.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@Wrapper
@XmlName("GetRecommendedPagesResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class GetRecommendedPagesResponse
  implements Comparable<GetRecommendedPagesResponse>
{
  private List<RecommendedPage> recommendedPages;
  
  public List<RecommendedPage> getRecommendedPages()
  {
    return recommendedPages;
  }
  
  public void setRecommendedPages(List<RecommendedPage> recommendedPages)
  {
    this.recommendedPages = recommendedPages;
  }
  
  public int hashCode()
  {
    int result = 1;
    // One plus the list's hash, so a response with no list hashes to 1.
    return result + (getRecommendedPages() == null ? 0 : getRecommendedPages().hashCode());
  }
  
  public boolean equals(Object obj)
  {
    return (obj == this) || (((obj instanceof GetRecommendedPagesResponse)) && (compareTo((GetRecommendedPagesResponse)obj) == 0));
  }
  
  public int compareTo(GetRecommendedPagesResponse obj)
  {
    // Returning -1 places a null argument after this response.
    if (obj == null) {
      return -1;
    }
    if (obj == this) {
      return 0;
    }
    GetRecommendedPagesResponse other = obj;
    
    List<RecommendedPage> thisRecommendedPages = getRecommendedPages();
    List<RecommendedPage> otherRecommendedPages = other.getRecommendedPages();
    // The same reference, including both lists being null, counts as equal; otherwise a null list
    // sorts first.
    if (thisRecommendedPages != otherRecommendedPages)
    {
      if (thisRecommendedPages == null) {
        return -1;
      }
      if (otherRecommendedPages == null) {
        return 1;
      }
      // Lists that are not Comparable and are unequal are ordered by hash code, e.g. hashes 9 and
      // 5 give 1; unequal lists with the same hash reach the final return and compare as 0.
      if ((thisRecommendedPages instanceof Comparable))
      {
        int value = ((Comparable)thisRecommendedPages).compareTo(otherRecommendedPages);
        if (value != 0) {
          return value;
        }
      }
      else if (!thisRecommendedPages.equals(otherRecommendedPages))
      {
        int thisHash = thisRecommendedPages.hashCode();
        int otherHash = otherRecommendedPages.hashCode();
        if (thisHash < otherHash) {
          return -1;
        }
        if (thisHash > otherHash) {
          return 1;
        }
      }
    }
    return 0;
  }
}
