/*
 * Base class that holds an Input, an Output and an invalid flag. Subclasses narrow the Input and
 * Output types and reach them through the protected fields. Only the flag carries Expose and is
 * serialized as "iv". invalidate only sets the flag, and this class has no method that clears it.
 */
package com.netease.bima.core.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class Endpoint implements Serializable {

  public interface Input extends Serializable {

  }

  public interface Output extends Serializable {

  }

  protected Input input;
  protected Output output;

  @Expose
  @SerializedName("iv")
  protected boolean invalid;

  protected Endpoint() {
    this(null, null);
  }

  protected Endpoint(Input in, Output out) {
    this.input = in;
    this.output = out;
  }

  public final Input getInput() {
    return input;
  }

  public final Output getOutput() {
    return output;
  }

  public final boolean isValid() {
    return !invalid;
  }

  public final void invalidate() {
    invalid = true;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    if (input != null) {
      builder.append("I[").append(input).append("]");
    }
    if (output != null) {
      if (builder.length() > 0) {
        builder.append(" ");
      }
      builder.append("O[").append(output).append("]");
    }
    return builder.toString();
  }

}
