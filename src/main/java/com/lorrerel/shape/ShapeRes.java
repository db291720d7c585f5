/*
 * Provides one shared INSTANCE of this resource set, constructed with "shape".
 */
package com.lorrerel.shape;

import com.lorrerel.FLResources;

public class ShapeRes extends FLResources 
{
    public static final ShapeRes INSTANCE = new ShapeRes();

    public ShapeRes() 
    {
        super("shape");
    }
}
