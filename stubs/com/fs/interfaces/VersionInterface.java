/* Stands in for the FS framework's VersionInterface, which can't be had. */
package com.fs.interfaces;

public interface VersionInterface {

    public String fetchVersion();

}
