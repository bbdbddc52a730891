/*
 * Turns a web-service response string into a UserResponse. The serializer reads the object under
 * the "user" wrapper key into a User, which is then set on a new response. parse starts from a
 * fresh User, while parseWith updates one the caller already holds; both go through the static
 * parseResponse.
 */
package com.selvovia.tenk.ws.parser;

import com.selvovia.core.ws.parser.AbstractParser;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.ws.response.UserResponse;
import com.selvovia.tenk.ws.serializer.UserSerializer;

import java.text.ParseException;

import org.json.JSONException;

public class UserParser extends AbstractParser implements WebServiceParser<UserResponse, User> {

  private static final String TAG = "UserParser";
  private static final String WRAPPER = "user";

  @Override
  public UserResponse parse(String response) throws JSONException, ParseException {

    return parseResponse(response, new User());
  }

  @Override
  public UserResponse parseWith(String response, User user) throws JSONException, ParseException {

    return parseResponse(response, user);
  }

  /**
   * JSON and parse exceptions from the serializer propagate to the caller, and no response is
   * returned in that case.
   */
  public static UserResponse parseResponse(String response, User user) throws JSONException, ParseException {

    UserResponse userResponse = new UserResponse();

    // parse user into existing user object
    UserSerializer.instance().deserializeInto(user, response, WRAPPER);
    userResponse.setUser(user);

    return userResponse;
  }
}
