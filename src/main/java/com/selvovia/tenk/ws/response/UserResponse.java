package com.selvovia.tenk.ws.response;

import com.selvovia.core.ws.response.Response;
import com.selvovia.tenk.model.User;

/**
 * Holds one parsed user, which stays null until setUser is called.
 */
public class UserResponse extends Response {

  private User user;

  public void setUser(User user) {
    this.user = user;
  }

  public User getUser() {
    return user;
  }
}
