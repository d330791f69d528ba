package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * Configuration of a custom user agent, matched against a set of URL
 * regular expressions.
 */
@Shape
@Wrapper
@XmlName("CustomUserAgentConfig_Otter")
@XmlNamespace("http://internal.example/coral/com.amazon.cloud9.discovery.model/")
public class CustomUserAgentConfig_Otter implements Comparable<CustomUserAgentConfig_Otter> {

  private String description;

  private List<String> urlRegexes;

  private String userAgentTemplate;

  /**
   * A more detailed description
   */
  public String getDescription() {
    return description;
  }

  /**
   * A more detailed description
   * 
   * @param description A more detailed description
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * A list of URL regular expressions to match
   *
   */
  @ListMemberConstraint(@NestedConstraints)
  public List<String> getUrlRegexes() {
    return urlRegexes;
  }

  /**
   * A list of URL regular expressions to match
   *
   * @param urlRegexes A list of URL regular expressions to match
   */
  public void setUrlRegexes(List<String> urlRegexes) {
    // The list is stored as given, so later changes to the caller's list show up in this object,
    // in hashCode and in compareTo.
    this.urlRegexes = urlRegexes;
  }

  /**
   * The template for the custom user agent
   */
  public String getUserAgentTemplate() {
    return userAgentTemplate;
  }

  /**
   * The template for the custom user agent
   * 
   * @param userAgentTemplate The template for the custom user agent
   */
  public void setUserAgentTemplate(String userAgentTemplate) {
    this.userAgentTemplate = userAgentTemplate;
  }

  /**
   * Generate a hash code for this object based on its properties.
   *
   * @return a hash code for this object
   */
  @Override
  public int hashCode() {
    // The hash is 1 plus the sum of the property hashes, with null counting as 0. For example,
    // description "a" (hash 97) with the other two null gives 98, and an all-null instance gives
    // 1.
    int hash = 1;

    hash += getDescription() == null ? 0 : getDescription().hashCode();

    hash += getUrlRegexes() == null ? 0 : getUrlRegexes().hashCode();

    hash += getUserAgentTemplate() == null ? 0 : getUserAgentTemplate().hashCode();

    return hash;
  }

  /**
   * Determine the equality of this object with a provided object. Two objects
   * are equal if and only if the provided object is a
   * {@link CustomUserAgentConfig_Otter} and all of the properties in both
   * objects are equal.
   *
   * @param o object to check equality with this
   * @return {@code true} if the objects are equal, {@code false} otherwise
   */
  @Override
  public boolean equals(Object o) {
    // Equality is defined through compareTo, so two instances are equal exactly when every
    // property compares as 0. This keeps equals and the ordering in step.
    boolean result = true;

    if (o != this) {
      if (o instanceof CustomUserAgentConfig_Otter) {
        result = (compareTo((CustomUserAgentConfig_Otter) o) == 0);
      } else {
        result = false;
      }
    }

    return result;
  }

  /**
   * Compares this object with a provided object for order, where order is
   * determined based on the values of the properties of the objects
   * (compared in the order in which they are defined).
   *
   * @param o object to compare with this
   * @return a negative integer, zero, or a positive integer as this object is
   * less than, equal to, or greater than the specified object.
   */
  @Override
  public int compareTo(CustomUserAgentConfig_Otter o) {
    // Properties compare in declaration order: description, then urlRegexes, then
    // userAgentTemplate. The first non-zero result decides. For example, descriptions "a" and "b"
    // give a negative result whatever the other fields hold.
    int result;

    // A null argument sorts after this instance instead of throwing.
    if (o == null) {
      result = -1;
    } else if (o == this) {
      result = 0;
    } else {
      int hashCodeA;
      int hashCodeB;

      CustomUserAgentConfig_Otter other = o;

      // Compare property description
      String description_this = this.getDescription();
      String description_other = other.getDescription();
      // The reference check comes first, so identical values, including both null, fall through to
      // the next property. A null value sorts before a non-null one.
      if (description_this != description_other) {
        if (description_this == null) {
          result = -1;
          return result;
        } else if (description_other == null) {
          result = 1;
          return result;
        } else if (description_this instanceof Comparable) {
          result = ((Comparable<String>) description_this).compareTo(description_other);
          if (result != 0) {
            return result;
          }
        } else if (!description_this.equals(description_other)) {
          hashCodeA = description_this.hashCode();
          hashCodeB = description_other.hashCode();
          if (hashCodeA < hashCodeB) {
            return -1;
          } else if (hashCodeA > hashCodeB) {
            return 1;
          }
        }
      }

      // Compare property urlRegexes
      List<String> urlRegexes_this = this.getUrlRegexes();
      List<String> urlRegexes_other = other.getUrlRegexes();
      // The same rule as for description applies: the same list or both null means a tie, and a
      // null list sorts first.
      if (urlRegexes_this != urlRegexes_other) {
        if (urlRegexes_this == null) {
          result = -1;
          return result;
        } else if (urlRegexes_other == null) {
          result = 1;
          return result;
        } else if (urlRegexes_this instanceof Comparable) {
          result = ((Comparable) urlRegexes_this).compareTo(urlRegexes_other);
          if (result != 0) {
            return result;
          }
        } else if (!urlRegexes_this.equals(urlRegexes_other)) {
          hashCodeA = urlRegexes_this.hashCode();
          hashCodeB = urlRegexes_other.hashCode();
          if (hashCodeA < hashCodeB) {
            return -1;
          } else if (hashCodeA > hashCodeB) {
            return 1;
          }
        }
      }

      // Compare property userAgentTemplate
      String userAgentTemplate_this = this.getUserAgentTemplate();
      String userAgentTemplate_other = other.getUserAgentTemplate();
      // This is the last tie-breaker and is only reached when description and urlRegexes are tied.
      if (userAgentTemplate_this != userAgentTemplate_other) {
        if (userAgentTemplate_this == null) {
          result = -1;
          return result;
        } else if (userAgentTemplate_other == null) {
          result = 1;
          return result;
        } else if (userAgentTemplate_this instanceof Comparable) {
          result = ((Comparable<String>) userAgentTemplate_this).compareTo(userAgentTemplate_other);
          if (result != 0) {
            return result;
          }
        } else if (!userAgentTemplate_this.equals(userAgentTemplate_other)) {
          hashCodeA = userAgentTemplate_this.hashCode();
          hashCodeB = userAgentTemplate_other.hashCode();
          if (hashCodeA < hashCodeB) {
            return -1;
          } else if (hashCodeA > hashCodeB) {
            return 1;
          }
        }
      }

      // All three properties are tied.
      result = 0;
    }

    return result;
  }

}
