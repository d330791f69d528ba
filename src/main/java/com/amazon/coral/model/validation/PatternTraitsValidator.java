package com.amazon.coral.model.validation;

import com.amazon.coral.model.PatternTraits;
import com.amazon.coral.model.StringModel;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Validates that the regular expression is valid and that the traits are applied to the correct models.
 */
class PatternTraitsValidator extends TraitsAttachmentRestrictionValidator
{
  public PatternTraitsValidator()
  {
    super(PatternTraits.class);
  }

  @Override
  public void onStringModel(StringModel m)
  {
    PatternTraits traits = m.getTraits(PatternTraits.class);

    if (traits != null) {
      // Escapes are expanded before compiling. A malformed unicode escape throws from unescape
      // before Pattern.compile runs.
      String regex = unescape(traits.getRegex());
      try {
        Pattern.compile(regex);
      }
      catch (PatternSyntaxException e) {
        throw new ModelValidationException(
            "Pattern traits error: Invalid/Unsupported regular expression: " + regex + " for model: " + m);
      }
    }
  }

  /**
   * Expand unicode escapes (backslash, 'u', four hex digits) to actual characters and
   * turn the escapes \f, \n, \r and \t into the actual control characters.  Leaves things like
   * \w, \d, \s, \p, \k, etc alone.
   *
   * @param regex the regular expression to be unescaped.
   * @return the unescaped regular expression.
   */
  String unescape(String regex) {
    StringBuilder sb = new StringBuilder();
    int j = regex.length();

    for (int i = 0; i < j; i ++) {
      if (i < (j-5) && regex.charAt(i) == '\\' && regex.charAt(i+1) == 'u') {
        // Parse and convert.
        int hexValue = 0;
        for (int k = 0; k < 4; k ++) {
          // Digits accumulate most significant first: for 0041 the running value goes 0, 0, 4, 65.
          hexValue *= 16;
          char ch = regex.charAt(i+2+k);
          if (ch >= '0' && ch <= '9') {
            hexValue += ch - '0';
          } else if (ch >= 'a' && ch <= 'f') {
            hexValue += ch - 'a' + 10;
          } else if (ch >= 'A' && ch <= 'F') {
            hexValue += ch - 'A' + 10;
          } else {
            // Error
            throw new ModelValidationException(
                "Pattern traits error: Invalid unicode escape in expression: " + regex + " at " + i);
          }
        }
        sb.append((char)hexValue);
        // Together with the loop increment, this moves past all six characters of the escape.
        i += 5;
      } else if (i < (j-1) && regex.charAt(i) == '\\') {
        // Escaping
        switch(regex.charAt(i+1)) {
        case 'f':
          sb.append("\f");
          break;
        case 'n':
          sb.append("\n");
          break;
        case 'r':
          sb.append("\r");
          break;
        case 't':
          sb.append("\t");
          break;
        default:
          // Other escapes keep their backslash, so Pattern still sees \w, \d and similar. An
          // escaped backslash is copied whole and skipped, so it cannot start a new escape.
          sb.append('\\');
          sb.append(regex.charAt(i+1));
        }
        i += 1;
      } else {
        // A lone backslash at the very end is copied as is, and Pattern.compile then rejects it.
        sb.append(regex.charAt(i));
      }
    }
    return sb.toString();
  }
}
