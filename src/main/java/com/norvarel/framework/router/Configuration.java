package com.norvarel.framework.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The modules whose routes, interceptors and lifecycles {@link Router#initialize} registers.
 */
public class Configuration {

    private final List<String> modules;

    private Configuration(Builder builder) {
        // This is the builder's own list. Later registerModules on the same Builder also change an
        // already built Configuration.
        this.modules = builder.modules;
    }

    public List<String> getModules() {
        return modules;
    }

    public static class Builder {
        private final List<String> modules = new ArrayList<>();

        public Builder registerModules(String... modules) {
            // Order and duplicates are kept. Names are module keys of RouteTable.MODULES, for
            // example "app".
            this.modules.addAll(Arrays.asList(modules));
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
