// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: a SOAP element's properties, by name
// and by position. No SOAP transport is built here; whoever reads a reply fills it with addProperty.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final List<String> mNames = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    public SoapObject addProperty(String name, Object value) {
        mNames.add(name);
        mValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return mValues.size();
    }

    /** The first property of that name, or null when there is none. */
    public Object getProperty(String name) {
        int i = mNames.indexOf(name);
        return i < 0 ? null : mValues.get(i);
    }

    public String getPropertyAsString(String name) {
        Object value = getProperty(name);
        return value == null ? null : value.toString();
    }

    public String getPropertyAsString(int index) {
        Object value = mValues.get(index);
        return value == null ? null : value.toString();
    }
}
