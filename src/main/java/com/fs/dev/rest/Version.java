/*
 * Reports build identification text: main prints the multi-line definition list first and then the
 * single revision line, both built by the two fetch methods.
 */
package com.fs.dev.rest;

import com.fs.interfaces.VersionDefinitionInterface;

public class Version implements VersionDefinitionInterface {

    public static void main(String[] args) {
        Version v = new Version();
        System.out.println(v.fetchDefinition());
        System.out.println(v.fetchVersion());
    }

    public String fetchDefinition() {
        StringBuffer buffer = new StringBuffer();
        // Class.toString yields "class " plus the fully qualified name, so the first line reads
        // "class com.fs.dev.rest.Version".
        buffer.append(Version.class + "\n");
        buffer.append("FS-20170622-142400 : Initial version definition.\n");
        buffer.append("FS-20170703-145000 : New SIGNIN class supported.\n");
        buffer.append("FS-20170731-115500 : RestManager & RestHandler support sub program id.\n");
        return buffer.toString();
    }

    public String fetchVersion() {
        return Version.class + "=$Revision: FS-20170731-115500 $\n";
    }

}
