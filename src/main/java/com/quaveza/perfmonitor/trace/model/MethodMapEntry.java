package com.quaveza.perfmonitor.trace.model;

/**
 * One line of the method map asset: "id,accessFlag,class method(desc)" gives the id and the name
 * of an instrumented method.
 */
public class MethodMapEntry {

    public int methodId;

    public String methodName;

    public MethodMapEntry(String line) {
        // At most three parts, so commas inside the descriptor stay in the name. "12,1,Foo bar()V"
        // gives id 12 and name "Foo bar()V". With two parts the second is the name, with one it is
        // "". An id that is not a number throws NumberFormatException.
        String[] parts = line.trim().split(",", 3);
        methodId = Integer.parseInt(parts[0].trim());
        methodName = parts.length > 2 ? parts[2].trim() : (parts.length > 1 ? parts[1].trim() : "");
    }

    @Override
    public String toString() {
        return methodId + "," + methodName;
    }
}
