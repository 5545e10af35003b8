/* Stands in for the FS framework's VersionDefinitionInterface, which can't be had. */
package com.fs.interfaces;

public interface VersionDefinitionInterface extends VersionInterface {

    public String fetchDefinition();

}
