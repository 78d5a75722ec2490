/*
 * Lets the host report whether it runs in the test or release environment.
 */
package com.brinotia.innotechchat.callback;

public interface IAppEnvironment {
    enum Environment{
        TEST,RELEASE
    }
    Environment getEnvironment();
}
