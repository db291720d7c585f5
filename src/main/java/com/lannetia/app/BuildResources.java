/*
 * Resources under the given name, served by FLResources.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;

class BuildResources extends FLResources {
    BuildResources(FLApplication application, String name) {
       super(name);
    }
 }
