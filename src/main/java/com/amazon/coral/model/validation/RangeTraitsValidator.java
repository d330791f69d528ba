/*
 * Checks that the min and max strings of a range trait parse as the numeric type of the model
 * carrying it, with one visit method per numeric model. Each method reads RangeTraits and skips
 * models that lack it. It parses whichever bounds are non-null with the matching Java parser and
 * discards the result. A NumberFormatException becomes a ModelValidationException.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.BigDecimalModel;
import com.amazon.coral.model.BigIntegerModel;
import com.amazon.coral.model.DoubleModel;
import com.amazon.coral.model.FloatModel;
import com.amazon.coral.model.IntegerModel;
import com.amazon.coral.model.LongModel;
import com.amazon.coral.model.RangeTraits;
import com.amazon.coral.model.ShortModel;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Validates that the min and max values are parsable and are of the correct models.
 */
class RangeTraitsValidator extends TraitsAttachmentRestrictionValidator
{
  public RangeTraitsValidator()
  {
    super(RangeTraits.class);
  }

  @Override
  public void onBigDecimalModel(BigDecimalModel bigDecimalModel)
  {
    RangeTraits traits = bigDecimalModel.getTraits(RangeTraits.class);

    if (traits != null) {
      String minValue = traits.getMinValue();
      String maxValue = traits.getMaxValue();
      try {
        // Either bound may be absent. A null bound is skipped, so a trait with only a max checks
        // just the max.
        if (minValue != null) {
          // The BigDecimal is built only to test the syntax and is then discarded: "1e3" and
          // "-0.5" pass, while "abc" fails.
          new BigDecimal(minValue);
        }
        if (maxValue != null) {
          new BigDecimal(maxValue);
        }
      } catch (NumberFormatException e) {
        // Unlike the fixed-width cases, this message leaves out the min and max strings.
        throw new ModelValidationException(
            "Range traits error: Min/Max must be valid BigDecimal values for a BigDecimal model: " + bigDecimalModel);
      }
    }

  }

  @Override
  public void onBigIntegerModel(BigIntegerModel bigIntegerModel)
  {
    RangeTraits traits = bigIntegerModel.getTraits(RangeTraits.class);

    if (traits != null) {
      String minValue = traits.getMinValue();
      String maxValue = traits.getMaxValue();
      try {
        if (minValue != null) {
          // BigInteger accepts only an optional sign and decimal digits, so "1.5" or "1e3" is
          // rejected here even though BigDecimal would take them.
          new BigInteger(minValue);
        }
        if (maxValue != null) {
          new BigInteger(maxValue);
        }
      } catch (NumberFormatException e) {
        throw new ModelValidationException(
            "Range traits error: Min/Max must be valid BigInteger values for a BigInteger model: " + bigIntegerModel);
      }
    }
  }

  @Override
  public void onIntegerModel(IntegerModel integerModel)
  {
    RangeTraits traits = integerModel.getTraits(RangeTraits.class);

    if (traits != null) {
      String minValue = traits.getMinValue();
      String maxValue = traits.getMaxValue();
      try {
        if (minValue != null) {
          // Integer.parseInt also enforces the int range, so "2147483648" fails even though it is
          // a well-formed number.
          Integer.parseInt(minValue);
        }
        if (maxValue != null) {
          Integer.parseInt(maxValue);
        }
      } catch (NumberFormatException e) {
        // The message quotes both bounds, since the catch cannot tell which one failed to parse.
        throw new ModelValidationException(
            "Range traits error: Min/Max must be valid integer values for an Integer model, " +
                "Min(\"" + minValue + "\"), Max(\"" + maxValue + "\"), for model: " + integerModel);
      }
    }
  }

  @Override
  public void onLongModel(LongModel longModel)
  {
    RangeTraits traits = longModel.getTraits(RangeTraits.class);

    if (traits != null) {
      String minValue = traits.getMinValue();
      String maxValue = traits.getMaxValue();
      try {
        if (minValue != null) {
          // Long.parseLong rejects values beyond the 64-bit range, as well as any decimal point or
          // suffix such as "10L".
          Long.parseLong(minValue);
        }
        if (maxValue != null) {
          Long.parseLong(maxValue);
        }
      } catch (NumberFormatException e) {
        throw new ModelValidationException(
            "Range traits error: Min/Max must be valid long values for a Long model, " +
                "Min(\"" + minValue + "\"), Max(\"" + maxValue + "\"), for model: " + longModel);
      }
    }
  }

  @Override
  public void onFloatModel(FloatModel floatModel)
  {
    RangeTraits traits = floatModel.getTraits(RangeTraits.class);

    if (traits != null) {
      String minValue = traits.getMinValue();
      String maxValue = traits.getMaxValue();
      try {
        if (minValue != null) {
          // Float.parseFloat trims whitespace and accepts forms like "1e3", "NaN" and "Infinity".
          // An out-of-range value such as "1e50" becomes Infinity rather than failing, so only
          // malformed text is rejected.
          Float.parseFloat(minValue);
        }
        if (maxValue != null) {
          Float.parseFloat(maxValue);
        }
      } catch (NumberFormatException e) {
        throw new ModelValidationException(
            "Range traits error: Min/Max must be valid float values for a Float model, " +
                "Min(\"" + minValue + "\"), Max(\"" + maxValue + "\"), for model: " + floatModel);
      }
    }
  }

  @Override
  public void onDoubleModel(DoubleModel doubleModel)
  {
    RangeTraits traits = doubleModel.getTraits(RangeTraits.class);

    if (traits != null) {
      String minValue = traits.getMinValue();
      String maxValue = traits.getMaxValue();
      try {
        if (minValue != null) {
          // Double parsing behaves like the float case: "1e400" yields Infinity instead of an
          // error.
          Double.parseDouble(minValue);
        }
        if (maxValue != null) {
          Double.parseDouble(maxValue);
        }
      } catch (NumberFormatException e) {
        throw new ModelValidationException(
            "Range traits error: Min/Max must be valid double values for a Double model, " +
                "Min(\"" + minValue + "\"), Max(\"" + maxValue + "\"), for model: " + doubleModel);
      }
    }
  }

  @Override
  public void onShortModel(ShortModel shortModel)
  {
    RangeTraits traits = shortModel.getTraits(RangeTraits.class);

    if (traits != null) {
      String minValue = traits.getMinValue();
      String maxValue = traits.getMaxValue();
      try {
        if (minValue != null) {
          // Short.parseShort limits bounds to -32768 through 32767, so a max of "40000" fails.
          Short.parseShort(minValue);
        }
        if (maxValue != null) {
          Short.parseShort(maxValue);
        }
      } catch (NumberFormatException e) {
        throw new ModelValidationException(
            "Range traits error: Min/Max must be valid short values for a Short model, " +
                "Min(\"" + minValue + "\"), Max(\"" + maxValue + "\"), for model: " + shortModel);
      }
    }
  }
}
