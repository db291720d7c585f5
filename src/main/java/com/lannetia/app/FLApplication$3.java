package com.lannetia.app;

import com.lorrerel.FLResources;

/**
 * Resource bundle for build information. The application argument is unused.
 */
class FLApplication$3 extends FLResources {
    FLApplication$3(FLApplication application, String name) {
       super(name);
    }
 }
