/*
 * Holds a mutable name and value pair; the value starts null, and both fields are read and written
 * without any checks.
 */
package com.fs.starfarer.loading.scripts;

public class ScriptBinding
{
  private Object value;
  private String name;

  public ScriptBinding(String name)
  {
    this.name = name;
  }
  
  public Object getValue() {
	return value;
  }

  public void setValue(Object value) {
	  this.value = value;
  }
  
  public String getName() {
	  return name;
  }

  public void setName(String name) {
	  this.name = name;
  }
}
