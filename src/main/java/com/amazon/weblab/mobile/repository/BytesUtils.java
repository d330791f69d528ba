package com.amazon.weblab.mobile.repository;

import java.util.Arrays;

import org.json.JSONException;

/**
 * Util class with some byte array processing methods.
 */
class BytesUtils {
  /**
   * Returned by the search helpers when a key, delimiter or value is not found, or when the
   * indexes are invalid.
   */
  static final int NOT_FOUND = -1;
  /**
   * Numbers are read as decimal digits only.
   */
  private static final int RADIX = 10;

  public BytesUtils() {

  }

  /**
   * Finds the end of a numeric value
   *
   * @param json
   *          the bytes representing the JSON object
   * @param start
   *          the position to start looking for the end of the numeric value
   * @return the position of the last digit in the numeric value
   */
  private int findEndOfNumeric(byte[] json, int start) {
    if (isOutOfBounds(json, start)) {
      return NOT_FOUND;
    }

    byte currentByte;
    // Loop while we don't get a different char than '0' to '9'
    for (int i = start; i <= json.length - 1; i++) {
      currentByte = json[i];
      // Any byte outside ZERO..NINE ends the number, including a sign or a decimal point. If the
      // byte at start is already not a digit, this returns start - 1, a reversed range that
      // callers treat as no value.
      if (currentByte < LazyJSONKeys.ZERO || currentByte > LazyJSONKeys.NINE) {
        // The ending position is the immediate previous position of the first special
        // character found
        return i - 1;
      }
    }
    // If we get here, the numeric is at the end of the json object. The ending position is
    // the last digit in the numeric value
    return json.length - 1;
  }

  /**
   * Finds the position of the first byte of the first apparition of a {@code String} in a byte
   * array. The {@code String} should be converted to bytes before the call.
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the {@code String} to search, represented as bytes
   * @param start
   *          the index of the array to start the looking of the {@code String}
   * @param end
   *          the index of the array to stop the looking of the {@code String} (actual end of the
   *          {@code json} array if you want to search in the full array)
   * @return the position of the first byte of the first apparition of the {@code String} in the
   *         array. If the {@code String} was not found, then -1 is returned
   */
  private int findStartPositionOfString(byte[] json, byte[] key,
      int start, final int end) {
    // A null key, a null array or start > end means nothing is searched.
    if (key == null || isOutOfBounds(json, start, end)) {
      return NOT_FOUND;
    }

    // this index will compare each byte of the key
    int keyIndexChar = 0;
    final int lastKeyCharPostion = key.length - 1;
    // Only indexes start to end - 1 are compared.
    for (int index = start; index < end;) {
      if (key[keyIndexChar] == json[index]) {
        // When we found the last byte of the key, return the start position
        if (keyIndexChar == lastKeyCharPostion) {
          // index points at the key's last matched byte, so subtracting keyIndexChar gives its
          // first byte: a 3-byte key ending at 12 starts at 10.
          return index - keyIndexChar;
        }
        // we move to the next char when we see they match
        index++;
        keyIndexChar++;
      } else {
        // We move all the way back to the begin of the key, retrying from the byte after the
        // start of the partial match
        index = index - keyIndexChar + 1;
        keyIndexChar = 0;
      }
    }
    // If we get here, we didn't find a match
    return NOT_FOUND;
  }

  /**
   * Gets the {@code long} value from a range of bytes. The {@code long} value is retrieved
   * multiplying each digit with it's 10 power (think {@code long} numbers are decimal).
   *
   * @param json
   *          the bytes representing the JSON object
   * @param start
   *          the index of the array where the {@code long} starts
   * @param end
   *          the index of the array where the {@code long} ends
   * @return the {@code long} found in that range of bytes in the array, returns 0 if
   *         {@code start} or {@code end} are out range of the array or if {@code start} is greater
   *         than {@code end}
   */
  private long getLongFromRange(byte[] json, int start, final int end) {
    // Returns 0 rather than throwing for a null array or for a reversed or out-of-range span.
    if (isOutOfBounds(json, start, end)) {
      return 0L;
    }

    long result = 0L;
    for (int j = start; j <= end; j++) {
      // the actual decimal representation of the byte
      final int byteValue = Character.digit(json[j], RADIX);
      // Each digit is weighted by its distance from end: "427" gives 4 × 100 + 2 × 10 + 7 × 1 =
      // 427. The range must hold only digits, because Character.digit returns -1 for any other
      // byte.
      result = result * RADIX + byteValue;
    }
    return result;
  }

  /**
   * Finds the end position of a {@code String} (begin pattern: "{@code "key"}:{@code <value>}")
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the bytes that represent the {@code String} to search (usually represents a field
   *          name)
   * @param start
   *          the index of the array to start the looking of the {@code String}
   * @return the index of the last byte of the key or -1 if not found
   */
  public int findEndPositionOfString(byte[] json, byte[] key, final int start) {
    // Searches from start to the last index of json. An empty array gives NOT_FOUND.
    return findEndPositionOfString(json, key, start, json.length - 1);
  }

  /**
   * Finds the first position of the apparition of a delimiter in a range in the JSON representation
   *
   * @param json
   *          the bytes representing the JSON object
   * @param delimiter
   *          the byte representing the delimiter to search
   * @param start
   *          the position to start looking for the delimiter
   * @return the position where the delimiter was found or -1 if no delimiter was found
   */
  public int findNextDelimiter(byte[] json, byte delimiter, int start) {
    // A negative or past-the-end start returns NOT_FOUND without scanning.
    if (!isOutOfBounds(json, start)) {
      // Go char by char until we found a delimiter or until we have
      // reached the end of the byte array
      for (int i = start; i < json.length; i++) {
        // we found a delimiter
        if (json[i] == delimiter) {
          return i;
        }
      }
    }
    // If we got here, we have reached the end of all the bytes or if we met an invalid state
    // of parameters
    return NOT_FOUND;
  }

  /**
   * Gets the value of a boolean value asociated to the {@code key}
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the {@code String} to that is before the value, represented as bytes
   * @param start
   *          the index of the array from start looking for a boolean value
   * @return the {@code boolean} value represented in that subarray
   * @throws JSONException
   *           if not able to find the {@code key} provided or if the value could no be parsed
   */
  public boolean getBooleanValue(byte[] json, byte[] key, int start)
      throws JSONException {
    // A null key, a null array or a start outside json are all reported as a missing property.
    if (key == null || isOutOfBounds(json, start)) {
      throw new JSONException("Property not found");
    }

    // get position of key
    int keyPosition = findEndPositionOfString(json, key, start);
    // the key was not found
    if (keyPosition == -1) {
      throw new JSONException("Property not found");
    }
    // skip ":" and space
    int valuePos = keyPosition + 2;
    // found weird value of the key
    if (isOutOfBounds(json, valuePos)) {
      throw new JSONException("Value not found");
    }
    // The value must start exactly two bytes after the key's last byte, matching one ':' and one
    // space; no other spacing is accepted. Only this first byte is checked against the true and
    // false prefixes.
    final byte valuePrefix = json[valuePos];
    if (valuePrefix == LazyJSONKeys.TRUE_PREFIX) {
      return true;
    } else if (valuePrefix == LazyJSONKeys.FALSE_PREFIX) {
      return false;
    } else {
      throw new JSONException("Value not found");
    }
  }

  /**
   * Gets the value of a long value asociated to the field {@code key}
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the {@code String} to that is before the value, represented as bytes
   * @param start
   *          the index of the array from start looking for a long value
   * @return the {@code long} value represented in that subarray
   * @throws JSONException
   *           if not able to find the {@code key} provided or if the value could no be parsed
   */
  public long getLongValue(byte[] json, byte[] key, int start)
      throws JSONException {
    if (key == null || isOutOfBounds(json, start)) {
      throw new JSONException("Property not found");
    }

    // get position of key
    int keyPosition = findEndPositionOfString(json, key, start);
    // the key was not found
    if (keyPosition == -1) {
      throw new JSONException("Property not found");
    }

    // get the position where the value begins after the ':' character and one space
    int valuePos = keyPosition + 2;
    // get where the value ends
    int valueEndPosition = findEndOfNumeric(json, valuePos);
    // found weird value of the key
    if (isOutOfBounds(json, valuePos, valueEndPosition)) {
      // Reached when valuePos is past the array, or when the byte there is not a digit, because
      // findEndOfNumeric then returns valuePos - 1.
      throw new JSONException("Value not found");
    }
    // All is fine, return the long value
    return getLongFromRange(json, valuePos, valueEndPosition);
  }

  /**
   * Gets a range of the begin and end positions of the string value in a property
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the {@code String} to that is before the value, represented as bytes
   * @param start
   *          the index of the array from start looking for
   * @return an array with two elements, 0: the begin of the value, and 1: the end of the value
   * @throws JSONException
   *           if not able to find the {@code key} provided or if the value is not a String or if
   *           any malformed json is encountered
   */
  public int[] getRangeOfStringValue(byte[] json, byte[] key, int start)
      throws JSONException {
    // Searches up to the last index of json.
    return getRangeOfStringValue(json, key, start, json.length - 1);
  }

  /**
   * Gets the {@link String} representation of the {@code byte[]} stored in the provided range. No
   * other bytes are copied into the returned {@link String}. The {@link String} is created using
   * the default charset.
   *
   * @param json
   *          the array were the source bytes are located
   * @param range
   *          the start ({@code [0]} element) and the end ({@code [1]} element) ranges where the
   *          source bytes are located in the array
   * @return the {@code String} according to the source bytes
   * @throws JSONException
   *           if the start and/or end positions provided in the range are negative (not possible)
   *           or are greater than the maximum length of the array, or when the start is more than
   *           one past the end position (a start one past the end gives an empty string)
   */
  public String getStringFromRange(byte[] json, int[] range)
      throws JSONException {
    if (range != null && range.length == 2 && range[1] == range[0] - 1 &&
        !isOutOfBounds(json, range[0])) {
      return "";
    }
    if (isInvalidRange(json, range)) {
      throw new JSONException("Index out of bounds");
    }
    // the Arrays.copyOfRange works to the upper bound is exclusive, add extra one
    byte[] result = Arrays.copyOfRange(json, range[0], range[1] + 1);
    return new String(result);
  }

  /**
   * Gets the {@code String} value of a String value asociated to the {@code key}
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the {@code String} to that is before the value, represented as bytes
   * @param start
   *          the index of the array from start looking for a {@code String} value
   * @return the {@code String} value represented in that subarray
   * @throws JSONException
   *           if not able to find the {@code key} provided or if the value could no be parsed
   */
  public String getStringValue(byte[] json, byte[] key, int start)
      throws JSONException {
    return getStringValue(json, key, start, json.length - 1);
  }

  /**
   * Checks if the provided range and the array is valid
   *
   * @param json
   *          the array were the source bytes are located
   * @param range
   *          the start ({@code [0]} element) and the end ({@code [1]} element) ranges where the
   *          source bytes are located in the array
   * @return {@code true} if the range or the array are invalid
   */
  public boolean isInvalidRange(byte[] json, int[] range) {
    // Both range ends are inclusive indexes. A range array whose length is not 2 is rejected.
    return json == null || range == null || range.length != 2 ||
        isOutOfBounds(json, range[0], range[1]);
  }

  /**
   * Checks if the index provided is out of bounds with the bytes provided
   *
   * @param bytes
   *          the source {@code byte[]}
   * @param index
   *          the index to check
   * @return {@code true} if the index is less than 0 or greater than or equal to
   *         {@code bytes.length}, or if {@code bytes} is {@code null}
   */
  public boolean isOutOfBounds(byte[] bytes, int index) {
    // Valid indexes run from 0 to bytes.length - 1. A null array counts as out of bounds.
    return bytes == null || index < 0 || index >= bytes.length;
  }

  /**
   * Finds the end position of a {@code String} (begin pattern: "{@code "key"}:{@code <value>}")
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the bytes that represent the {@code String} to search (usually represents a field
   *          name)
   * @param start
   *          the index of the array to start the looking of the {@code String}
   * @param end
   *          the index of the array to stop the looking of the {@code String} (actual end of the
   *          {@code json} array if you want to search in the full array)
   * @return the index of the last byte of the key or -1 if not found
   */
  private int findEndPositionOfString(byte[] json, byte[] key, int start,
      final int end) {
    // The result is keyStart + key.length - 1, so a 3-byte key starting at 10 ends at 12. A null
    // key or bad bounds give NOT_FOUND.
    if (key == null || isOutOfBounds(json, start, end)) {
      return NOT_FOUND;
    }

    // find where the key starts
    int keyStart = findStartPositionOfString(json, key, start, end);
    // it wasn't found
    if (keyStart == -1) {
      return NOT_FOUND;
    } else {
      // the key begins at index keyStart, so add its length and subtract one
      return keyStart + key.length - 1;
    }
  }

  /**
   * Gets a range of the begin and end positions of the string value in a property
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the {@code String} to that is before the value, represented as bytes
   * @param start
   *          the index of the array from start looking for
   * @param end
   *          the max end of the section of the byte array we can use
   * @return an array with two elements, 0: the begin of the value, and 1: the end of the value
   * @throws JSONException
   *           if not able to find the {@code key} provided or if the value is not a String or if
   *           any malformed json is encountered
   */
  private int[] getRangeOfStringValue(byte[] json, byte[] key, int start,
      int end)
      throws JSONException {
    if (isOutOfBounds(json, start, end)) {
      throw new JSONException("Index out of bounds");
    }

    // get the end's position of key
    int keyPosition = findEndPositionOfString(json, key, start, end);
    // the key was not found
    if (keyPosition == -1) {
      throw new JSONException("Property not found");
    }
    // get the begin position where the value begins, skip ': "'
    int valueBeginPosition = keyPosition + 3;
    // invalid json
    if (isOutOfBounds(json, valueBeginPosition)) {
      // The value starts three bytes past the key's last byte, skipping ':', one space and the
      // opening quote. A key that ends within the last three bytes leaves no room for a value.
      throw new JSONException("Malformed JSON");
    }
    // get where the value ends
    int valueEndPosition = findNextDelimiter(json, LazyJSONKeys.QUOTE,
        valueBeginPosition);
    // found weird value of the key or invalid format
    if (valueEndPosition == -1) {
      // The closing quote is searched up to the end of json, not up to end, so a value may extend
      // past end. The returned range stops one byte before the quote, so the quote is excluded.
      throw new JSONException("Value not found");
    }
    // All is fine, return the range
    return new int[] {
        valueBeginPosition, valueEndPosition - 1
    };
  }

  /**
   * Gets the {@code String} value of a String value asociated to the {@code key}
   *
   * @param json
   *          the bytes representing the JSON object
   * @param key
   *          the {@code String} to that is before the value, represented as bytes
   * @param start
   *          the index of the array from start looking for a {@code String} value
   * @param end
   *          the max end of the section of the byte array we can use
   * @return the {@code String} value represented in that subarray
   * @throws JSONException
   *           if not able to find the {@code key} provided or if the value could no be parsed
   */
  public String getStringValue(byte[] json, byte[] key, int start, int end)
      throws JSONException {
    // Exceptions from either step pass through unchanged: a missing key, a missing closing quote
    // or a bad range.
    return getStringFromRange(json, getRangeOfStringValue(json, key, start, end));
  }

  /**
   * Checks if the indexes are within the bounds of the byte array
   *
   * @param bytes
   *          the array that contains the raw byte data
   * @param start
   *          the start index in the byte array
   * @param end
   *          the end index in the byte array
   * @return {@code true} if {@code start} or {@code end} are out of bounds, or if {@code start >
   *         end} (reverse range)
   */
  public boolean isOutOfBounds(byte[] bytes, int start, int end) {
    // Both start and end are inclusive, so start == end is a valid one-byte range.
    return bytes == null || start < 0 || end >= bytes.length ||
        start > end;
  }
}
