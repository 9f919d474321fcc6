package com.veldavik.parser;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Condition class for JSON. <br>
 * Need to call checkCondition method.
 * 
 */
public class Condition {

  /**
   * A JSON node is a group when it has "operator" and "rules"; otherwise it is a leaf read from
   * "condition", "field" and "data".
   */
  static final String IAM_CONDITION_KEY_OPERATOR = "operator";
  static final String IAM_CONDITION_KEY_RULES = "rules";

  // Condition , leave
  static final String IAM_CONDITION_KEY_CONDITION = "condition";
  static final String IAM_CONDITION_KEY_FIELD = "field";
  static final String IAM_CONDITION_KEY_DATA = "data";

  static final String IAM_CONDITION_VALUE_AND = "AND";
  static final String IAM_CONDITION_VALUE_OR = "OR";

  // Common
  static final String IAM_EVENT_KEY_NAME = "c.name";

  // User Data
  static final String IAM_EVENT_KEY_NAME2 = "event";

  /**
   * Conditions are matched after toLowerCase, so "IN" and "NotIn" also work.
   */
  static final String IAM_CONDITION_VALUE_EQUAL = "=";
  static final String IAM_CONDITION_VALUE_NOTEQUAL = "!=";
  static final String IAM_CONDITION_VALUE_LESS = "<";
  static final String IAM_CONDITION_VALUE_GREATER = ">";
  static final String IAM_CONDITION_VALUE_NOTGREATER = "<=";
  static final String IAM_CONDITION_VALUE_NOTLESS = ">=";
  static final String IAM_CONDITION_VALUE_IN = "in";
  static final String IAM_CONDITION_VALUE_NOTIN = "notin";

  protected static void LogD(String message) {
    System.out.println(message);
  }

  public static class EventMsg {
    public String name;
    public Map<String, String> attributes;

    public EventMsg(String pName, Map<String, String> pAttrs) {
      name = pName;
      attributes = pAttrs;
    }

    @Override
    public String toString() {
      // The result starts with Object.toString (class name and hash), then the name and the
      // attributes.
      String rtn = super.toString();
      if (name != null) {
        rtn += name + " ";
      }
      if (attributes != null) {
        rtn += attributes.toString();
      }
      return rtn;
    }
  }

  /**
   * Check the condition with JSON <br>
   * The JSON should be initialized.
   * 
   * @param json
   *          JSONObject for pointing out the condition. <br>
   * 
   *          Example) <br>
   *          static final String TEST_JSON = "{"+<br>
   *          "    \"operator\": \"AND\", "+<br>
   *          "    \"rules\": ["+<br>
   *          "        {\"field\":\"uid\", \"condition\":\">\",\"data\":\"0\"},"+<br>
   * 
   *          In key value, "rules" and "operator" are fixed. <br>
   *          In "rules" key, it is an Array, so if a group has two AND block with OR , it will be like this. <br>
   *          <br>
   *          static final String TEST_JSON = "{"+ <br>
   *          "    \"operator\": \"AND\", "+ <br>
   *          "    \"rules\": [" + <br>
   *          "        {\"field\":\"c.heroSetID\", \"condition\":\">\",\"data\":\"0\"},"+ <br>
   *          "        {\"field\":\"event\", \"condition\":\"=\",\"data\":\"gg.dryad.first_music_selection_fv1\"}," +
   * <br>
   *          "        {\"operator\": \"OR\", "+ <br>
   *          "        \"rules\": ["+ <br>
   *          "           {\"field\":\"event\", \"condition\":\"=\",\"data\":[\"gg.dryad.install\"]} "+ <br>
   *          "         ]"+ <br>
   *          "       }"+ <br>
   *          "    ] "+ <br>
   *          "}"; <br>
   * 
   * 
   * @param event
   *          Event parameter to check if the JSON is true. <br>
   *          The detail from the JSON is as follows. The example from above JSON. <br>
   * <br>
   *          field : JSON key <br>
   * 
   *          condition : "=", "!=", ">", ">=", "<", "<=", "in", a key . <br>
   * 
   *          data : JSON value <br>
   *          <ul>
   *          <li>An event is predefined , use "event" then user EventMsg's name value.</li>
   *          <li>There needs attributes from the EventMsg set, that you can use c.sample key.</li>
   *          <li>The field c.name is from the EventMsg.name , it has the same that use "event" for field</li>
   *          </ul>
   * @return Return true if it succeeded , false if failed.
   * @throws JSONException
   *           From JSON field. It can be not defined , or incorrect, or wrong JSON form.
   */
  public static boolean checkCondition(EventMsg event, JSONObject json)
      throws JSONException {

    // With no event, only a null or empty rule set passes; any real rule fails.
    if (event == null) {
      if (json == null) {
        return true;
      }

      if (json.length() == 0) {
        return true;
      }

      return false;
    }

    String operator = null;
    JSONArray rules = null;

    // If "operator" is missing, "rules" is never read and the node is treated as a leaf. If
    // "operator" is present but "rules" is not, the error is raised below.
    try {
      operator = json.getString(IAM_CONDITION_KEY_OPERATOR);
      rules = json.getJSONArray(IAM_CONDITION_KEY_RULES);
    } catch (JSONException e) {
      // Not the group format.
      LogD("JSON is not the Group format. " + json.toString());
    }

    if (operator != null) {
      if (rules == null) {
        throw new JSONException("JSON has no the rules.");
      }

      // An empty group is true for both AND and OR.
      if (rules.length() == 0) {
        return true;
      }

      // Nested groups recurse through this method. AND stops at the first false rule and OR at the
      // first true one. Any other operator evaluates every rule first, and these can throw.
      for (int i = 0; i < rules.length(); i++) {
        boolean bRtnGrp = checkCondition(event, rules.getJSONObject(i));

        if (operator.equalsIgnoreCase(IAM_CONDITION_VALUE_AND)) {
          if (!bRtnGrp) {
            return false;
          }
        }
        if (operator.equalsIgnoreCase(IAM_CONDITION_VALUE_OR)) {
          if (bRtnGrp) {
            return true;
          }
        }
      }

      if (operator.equalsIgnoreCase(IAM_CONDITION_VALUE_AND)) {
        return true;
      }
      if (operator.equalsIgnoreCase(IAM_CONDITION_VALUE_OR)) {
        return false;
      }

      // Reached only for an operator other than AND or OR.
      throw new JSONException("JSON has an undefined operator.");

    } else {
      String condition = null;
      String field = null;
      String data = null;
      JSONArray dataArray = null;

      // A missing condition or field also lands in the catch, which leaves it null for the check
      // below. Data is tried as an array, then as a string, a double and a long.
      try {
        condition = json.getString(IAM_CONDITION_KEY_CONDITION);
        field = json.getString(IAM_CONDITION_KEY_FIELD);
        dataArray = json.getJSONArray(IAM_CONDITION_KEY_DATA);
      } catch (JSONException e) {
        // Not the dataArray format.
        LogD("JSON is not the DataArray format. " + json.toString());

        try {
          data = json.getString(IAM_CONDITION_KEY_DATA);
        } catch (JSONException e2) {
          try {
            data = Double.toString(json.getDouble(IAM_CONDITION_KEY_DATA));
          } catch (JSONException e3) {
            try {
              data = Long.toString(json.getLong(IAM_CONDITION_KEY_DATA));
            } catch (JSONException e4) {

            }
          }
        }
      }

      // A leaf needs condition and field, plus data in either scalar or array form.
      if (condition == null) {
        throw new JSONException("JSON has no condition or field.");
      } else {
        if (field == null) {
          throw new JSONException("JSON has no condition or field.");
        } else {
          if (data == null) {
            if (dataArray == null) {
              throw new JSONException("JSON has no condition or field.");
            }
          }
        }
      }

      return validateCondition(event, condition, field, data, dataArray);
    }

  }

  private static boolean validateCondition(EventMsg event, String condition,
      String field, String data, JSONArray dataArray)
      throws JSONException {

    // Both "event" and "c.name" read the event name. Other fields are looked up in the attributes
    // with a leading "c." removed, e.g. "c.heroSetID" becomes key "heroSetID".
    String val = null;
    if (field.equalsIgnoreCase(IAM_EVENT_KEY_NAME2)
        || field.equalsIgnoreCase(IAM_EVENT_KEY_NAME)) {
      val = event.name;
    } else {
      // Get from Attributes
      if (event.attributes != null && !event.attributes.isEmpty()) {
        String key = field.replaceFirst("^c\\.", "");
        val = event.attributes.get(key);
      }
    }

    // in and notin require array data; every other condition requires scalar data, so a scalar
    // condition with only array data throws.
    switch (condition.toLowerCase()) {
    case IAM_CONDITION_VALUE_IN:
    case IAM_CONDITION_VALUE_NOTIN:
      if (dataArray == null) {
        throw new JSONException(
            "'in' and 'notin' need data as an array.");
      }
      break;
    default:
      if (data == null) {
        throw new JSONException("Need data as a value");
      }
      break;
    }

    // Check
    switch (condition.toLowerCase()) {
    case IAM_CONDITION_VALUE_EQUAL:
      // A missing value equals only the data "null", in any case.
      if (val == null) {
        return "null".equalsIgnoreCase(data);
      }

      // Numbers compare by value first, so "1" equals "1.0" (1.0 == 1.0). Non-numeric text falls
      // through to a case-insensitive string match.
      try {
        double lop = Double.parseDouble(val);
        double rop = Double.parseDouble(data);
        if (lop == rop) {
          return true;
        }
        long lopl = Long.parseLong(val);
        long ropl = Long.parseLong(data);
        if (lopl == ropl) {
          return true;
        }
      } catch (NumberFormatException e) {
        // nothing to do.
      }

      if (val != null) {
        if (val.equalsIgnoreCase(data)) {
          return true;
        }
      }

      return false;

    case IAM_CONDITION_VALUE_NOTEQUAL:
      // A missing value differs from everything except "null".
      if (val == null) {
        return !"null".equalsIgnoreCase(data);
      }
      try {
        double lop = Double.parseDouble(val);
        double rop = Double.parseDouble(data);
        if (lop == rop) {
          return false;
        }
        long lopl = Long.parseLong(val);
        long ropl = Long.parseLong(data);
        if (lopl != ropl) {
          return true;
        }
      } catch (NumberFormatException e) {
        // nothing to do.
      }

      if (val != null) {
        if (!val.equalsIgnoreCase(data)) {
          return true;
        }
      }

      return false;

    case IAM_CONDITION_VALUE_LESS:
      // Ordering comparisons are always false for a missing value.
      if (val == null) {
        return false;
      }

      // Both operands that parse as numbers compare by value. If either parse fails, the strings
      // are compared case-insensitively in lexical order.
      try {
        double lop = Double.parseDouble(val);
        double rop = Double.parseDouble(data);

        return (lop < rop);
      } catch (NumberFormatException e) {
        if (val != null) {
          if (val.compareToIgnoreCase(data) < 0) {
            return true;
          }
        }
        return false;
      }

    case IAM_CONDITION_VALUE_GREATER:
      if (val == null) {
        return false;
      }

      try {
        double lop = Double.parseDouble(val);
        double rop = Double.parseDouble(data);

        return (lop > rop);
      } catch (NumberFormatException e) {
        if (val != null) {
          if (val.compareToIgnoreCase(data) > 0) {
            return true;
          }
        }
        return false;
      }

    case IAM_CONDITION_VALUE_NOTGREATER:
      if (val == null) {
        return false;
      }

      try {
        double lop = Double.parseDouble(val);
        double rop = Double.parseDouble(data);

        return (lop <= rop);
      } catch (NumberFormatException e) {
        if (val != null) {
          if (val.compareToIgnoreCase(data) <= 0) {
            return true;
          }
        }
        return false;
      }

    case IAM_CONDITION_VALUE_NOTLESS:
      if (val == null) {
        return false;
      }

      try {
        double lop = Double.parseDouble(val);
        double rop = Double.parseDouble(data);

        return (lop >= rop);
      } catch (NumberFormatException e) {
        if (val != null) {
          if (val.compareToIgnoreCase(data) >= 0) {
            return true;
          }
        }
        return false;
      }

    case IAM_CONDITION_VALUE_IN:
      // Each element is read as a string, otherwise as a double, otherwise as a long. A missing
      // value matches only a "null" element. Other values use the same numeric-then-text equality
      // as "=".
      for (int i = 0; i < dataArray.length(); i++) {
        String compare = "";
        try {
          compare = dataArray.getString(i);
          if (val == null) {
            if ("null".equalsIgnoreCase(compare)) {
              return true;
            }
            continue;
          }
        } catch (JSONException e) {
          try {
            compare = Double.toString(dataArray.getDouble(i));
          } catch (JSONException e2) {
            compare = Long.toString(dataArray.getLong(i));
          }
        }

        try {
          double lop = Double.parseDouble(val);
          double rop = Double.parseDouble(compare);
          if (lop == rop) {
            return true;
          }
          long lopl = Long.parseLong(val);
          long ropl = Long.parseLong(compare);
          if (lopl == ropl) {
            return true;
          }
        } catch (NumberFormatException e) {
          // nothing to do.
        }

        if (val.equalsIgnoreCase(compare)) {
          return true;
        }
      }
      return false;

    case IAM_CONDITION_VALUE_NOTIN:
      // notin is false at the first match and true when nothing matches, including an empty array.
      // A missing value fails only against a "null" element.
      for (int i = 0; i < dataArray.length(); i++) {
        String compare = "";
        try {
          compare = dataArray.getString(i);
          if (val == null) {
            if ("null".equalsIgnoreCase(compare)) {
              return false;
            }
            continue;
          }
        } catch (JSONException e) {
          try {
            compare = Double.toString(dataArray.getDouble(i));
          } catch (JSONException e2) {
            compare = Long.toString(dataArray.getLong(i));
          }
        }

        try {
          double lop = Double.parseDouble(val);
          double rop = Double.parseDouble(compare);
          if (lop == rop) {
            return false;
          }
          long lopl = Long.parseLong(val);
          long ropl = Long.parseLong(compare);
          if (lopl == ropl) {
            return false;
          }
        } catch (NumberFormatException e) {
          // nothing to do.
        }

        if (val.equalsIgnoreCase(compare)) {
          return false;
        }
      }
      return true;

    default:
      break;
    }

    // An unknown condition gives false instead of throwing, unlike an unknown group operator.
    LogD("Found not defined operator. " + condition);
    return false;
  }
}
