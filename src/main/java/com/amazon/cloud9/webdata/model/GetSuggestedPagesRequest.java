/*
 * Request type with no fields of its own. hashCode adds 31 to the WebDataRequest hash, and
 * compareTo handles null, identity and other request types before deferring to the parent
 * comparison, which equals also relies on.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("GetSuggestedPagesRequest")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class GetSuggestedPagesRequest
  extends WebDataRequest
{
  public int hashCode()
  {
    int result = 31;
    return super.hashCode() + result;
  }
  
  public boolean equals(Object obj)
  {
    return (obj == this) || (((obj instanceof GetSuggestedPagesRequest)) && (compareTo((GetSuggestedPagesRequest)obj) == 0));
  }
  
  public int compareTo(WebDataRequest obj)
  {
    if (obj == null) {
      return -1;
    }
    if (obj == this) {
      return 0;
    }
    // Returning 1 places a request of another WebDataRequest type before this one.
    if (!(obj instanceof GetSuggestedPagesRequest)) {
      return 1;
    }
    GetSuggestedPagesRequest other = (GetSuggestedPagesRequest)obj;
    return super.compareTo(other);
  }
}
