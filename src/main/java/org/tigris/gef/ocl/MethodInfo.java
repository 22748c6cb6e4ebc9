package org.tigris.gef.ocl;

import java.lang.reflect.Method;

/**
 * Pairs an invocation target with a reflective Method so both travel together. The fields are
 * package-visible and can be reassigned after construction.
 */
class MethodInfo
{
    /**
     * The object that on which the method is invoked.
     * This can be null for static methods.
     */
    Object object;

    /**
     * The method to be invoked.
     */
    Method method;

    /**
     * A MethodInfo object encapsulates an object that can be invoked
     * and a method to called.
     *
     * @param o the Object that to be invoked
     * @param m the method to call
     */
    MethodInfo(Object o, Method m)
    {
        object = o;
        method = m;
    }

    /**
     * Return the Object that, on which the method is to be invoked.
     *
     * @return  the Object for which to call the method
     */
    Object getObject() { return object; }

    /**
     * Return the method to be invoked .
     *
     * @return the method to call
     */
    Method getMethod() { return method; }

}
