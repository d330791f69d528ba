/*
 * Request object that adds a list of HistoryItem entries to what it inherits from
 * GetSuggestedPagesRequest. equals is defined through compareTo, which orders first by history and
 * then defers to the parent comparison, and hashCode likewise mixes the history hash with the
 * parent's.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@Wrapper
@XmlName("GetRecommendedPagesRequest")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class GetRecommendedPagesRequest
  extends GetSuggestedPagesRequest
{
  private List<HistoryItem> history;
  
  public List<HistoryItem> getHistory()
  {
    return history;
  }
  
  public void setHistory(List<HistoryItem> history)
  {
    this.history = history;
  }
  
  public int hashCode()
  {
    int result = 1;
    // Gives (1 + historyHash) * 31 + super.hashCode(); with no history this is 31 plus the parent
    // hash.
    result = (result + (getHistory() == null ? 0 : getHistory().hashCode())) * 31;
    return result + super.hashCode();
  }
  
  public boolean equals(Object obj)
  {
    return (obj == this) || (((obj instanceof GetRecommendedPagesRequest)) && (compareTo((GetRecommendedPagesRequest)obj) == 0));
  }
  
  public int compareTo(WebDataRequest obj)
  {
    if (obj == null) {
      return -1;
    }
    if (obj == this) {
      return 0;
    }
    // This request sorts after any non-null request of another WebDataRequest type.
    if (!(obj instanceof GetRecommendedPagesRequest)) {
      return 1;
    }
    GetRecommendedPagesRequest other = (GetRecommendedPagesRequest)obj;
    
    List<HistoryItem> thisHistory = getHistory();
    List<HistoryItem> otherHistory = other.getHistory();
    if (thisHistory != otherHistory)
    {
      if (thisHistory == null) {
        return -1;
      }
      if (otherHistory == null) {
        return 1;
      }
      // A plain List is usually not Comparable, so the branch below normally decides: unequal
      // lists are ordered by hash code, e.g. hashes 5 and 9 give -1, and lists that differ but
      // share a hash fall through to the parent comparison.
      if ((thisHistory instanceof Comparable))
      {
        int value = ((Comparable)thisHistory).compareTo(otherHistory);
        if (value != 0) {
          return value;
        }
      }
      else if (!thisHistory.equals(otherHistory))
      {
        int thisHash = thisHistory.hashCode();
        int otherHash = otherHistory.hashCode();
        if (thisHash < otherHash) {
          return -1;
        }
        if (thisHash > otherHash) {
          return 1;
        }
      }
    }
    return super.compareTo(other);
  }
}
