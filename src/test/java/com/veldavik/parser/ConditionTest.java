/*
 * Tests Condition.checkCondition on events built from a name and attribute pairs. Rules are JSON.
 * A group holds an operator and rules, and a leaf holds field, condition and data, where field
 * "event" reads the event name and "c.x" reads attribute x. The cases expect case-insensitive
 * text, numeric comparison where both sides are numbers, a missing attribute equal to "null", and
 * a JSONException for malformed rules.
 */
package com.veldavik.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import com.veldavik.parser.Condition.EventMsg;

public class ConditionTest {

  static EventMsg event(String name, String... keyValues) {
    Map<String, String> attributes = new HashMap<String, String>();
    // Arguments are read as key, value pairs; an odd count throws at keyValues[i + 1].
    for (int i = 0; i < keyValues.length; i += 2) {
      attributes.put(keyValues[i], keyValues[i + 1]);
    }
    return new EventMsg(name, attributes);
  }

  static boolean check(EventMsg event, String json) throws JSONException {
    return Condition.checkCondition(event, new JSONObject(json));
  }

  /** Holds attribute v = value against {field: c.v, condition, data}; data is JSON. */
  static boolean leaf(String value, String condition, String data) throws JSONException {
    // data is pasted in raw, so a caller passes a quoted JSON string or a bare number.
    return check(event("e", "v", value),
        "{\"field\":\"c.v\",\"condition\":\"" + condition + "\",\"data\":" + data + "}");
  }

  @Test
  public void nestedGroupIsHeldAgainstEvent() throws JSONException {
    String rule = "{\"operator\":\"AND\",\"rules\":["
        + "{\"field\":\"event\",\"condition\":\"=\",\"data\":\"stage_clear\"},"
        + "{\"operator\":\"OR\",\"rules\":["
        + "{\"field\":\"c.level\",\"condition\":\">=\",\"data\":10},"
        + "{\"field\":\"c.vip\",\"condition\":\"=\",\"data\":\"TRUE\"}]}]}";
    // 12 >= 10 makes the OR true whatever vip holds.
    assertTrue(check(event("stage_clear", "level", "12", "vip", "false"), rule));
    // "true" equals "TRUE" ignoring case, which rescues level 3.
    assertTrue(check(event("stage_clear", "level", "3", "vip", "true"), rule));
    assertFalse(check(event("stage_clear", "level", "3", "vip", "false"), rule));
    assertFalse(check(event("stage_start", "level", "12", "vip", "true"), rule));
  }

  @Test
  public void eachCondition() throws JSONException {
    assertTrue(leaf("Gold", "=", "\"gold\""));
    assertTrue(leaf("a", "!=", "\"b\""));
    assertFalse(leaf("2", "!=", "2"));
    // Holds only by number: as text "9" sorts after "10".
    assertTrue(leaf("9", "<", "\"10\""));
    assertTrue(leaf("b", ">", "\"A\""));
    assertTrue(leaf("5", "<=", "\"5\""));
    assertFalse(leaf("4", ">=", "\"5\""));
    // 3 matches the bare number 3 in a list that mixes types.
    assertTrue(leaf("3", "IN", "[\"1\", 3]"));
    assertFalse(leaf("4", "in", "[\"1\", 3]"));
    assertTrue(leaf("4", "NotIn", "[\"1\", 3]"));
    // "x" equals "X" ignoring case, so notin fails.
    assertFalse(leaf("x", "notin", "[\"X\"]"));
    // An unknown condition gives false rather than an exception.
    assertFalse(leaf("1", "~", "\"1\""));
  }

  @Test
  public void missingValueMatchesOnlyNull() throws JSONException {
    EventMsg event = event("e");
    assertTrue(check(event, "{\"field\":\"c.v\",\"condition\":\"=\",\"data\":\"null\"}"));
    assertFalse(check(event, "{\"field\":\"c.v\",\"condition\":\"!=\",\"data\":\"NULL\"}"));
    assertFalse(check(event, "{\"field\":\"c.v\",\"condition\":\">\",\"data\":\"0\"}"));
    assertTrue(check(event, "{\"field\":\"c.v\",\"condition\":\"in\",\"data\":[\"null\"]}"));
  }

  @Test
  public void decimalsOrderByValue() throws JSONException {
    assertTrue(leaf("10.5", ">", "\"9\""));
    // As text "2.5" sorts after "10"; by value it is smaller.
    assertFalse(leaf("2.5", ">", "\"10\""));
    assertTrue(leaf("2.5", "<", "10"));
    assertTrue(leaf("9.5", ">=", "\"9.5\""));
    assertFalse(leaf("10.5", "<=", "\"9\""));
  }

  @Test
  public void notEqualIsFalseWhereEqualHoldsByValue() throws JSONException {
    // Equal by value, so != must be false here.
    assertTrue(leaf("1", "=", "\"1.0\""));
    assertFalse(leaf("1", "!=", "\"1.0\""));
    assertTrue(leaf("1", "!=", "\"1.5\""));
  }

  @Test
  public void onlyLeadingFieldPrefixIsRemoved() throws JSONException {
    EventMsg event = event("e", "music.count", "3", "musicount", "9");
    // Removing every "c." would give "musicount" = 9; removing only the leading one gives
    // "music.count" = 3.
    assertTrue(check(event, "{\"field\":\"c.music.count\",\"condition\":\"=\",\"data\":\"3\"}"));
  }

  @Test
  public void malformedRulesThrow() {
    // A group without rules, an unknown operator, a leaf without a condition, and IN with
    // non-array data.
    String[] rules = {
        "{\"operator\":\"AND\"}",
        "{\"operator\":\"XOR\",\"rules\":[{\"field\":\"event\",\"condition\":\"=\",\"data\":\"e\"}]}",
        "{\"field\":\"event\",\"data\":\"e\"}",
        "{\"field\":\"event\",\"condition\":\"in\",\"data\":\"e\"}" };
    for (String rule : rules) {
      try {
        check(event("e"), rule);
        fail(rule);
      } catch (JSONException expected) {
      }
    }
  }

  @Test
  public void nullEventPassesOnlyEmptyRules() throws JSONException {
    assertTrue(Condition.checkCondition(null, null));
    assertTrue(Condition.checkCondition(null, new JSONObject()));
    assertFalse(check(null, "{\"field\":\"event\",\"condition\":\"=\",\"data\":\"e\"}"));
  }
}
