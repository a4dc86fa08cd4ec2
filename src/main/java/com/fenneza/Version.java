/*
 * getVersion returns the program's version as a fixed string.
 */
package com.fenneza;

public class Version{
public String getVersion()
{	
    String version ="1.2.0.1";
    return version;
}


}
