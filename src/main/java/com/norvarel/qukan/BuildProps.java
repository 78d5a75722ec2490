/*
 * Read-only access to keyed properties. A nested Builder fills a BaseBuildProps, and a checked
 * exception type sits alongside.
 */
package com.norvarel.qukan;

import java.util.Map;

/**
 * BuildProps
 * 运行期配置依赖，只读
 */
public interface BuildProps {
    Object getProp(String key);

    Map<String, Object> getAllProps();

    class Builder {
        private BaseBuildProps props = new BaseBuildProps();

        public Builder put(String key, Object value) {
            props.setProp(key, value);
            return this;
        }

        public BuildProps build() {
            // Returns the same instance on every call, so puts made after build() show up in every
            // BuildProps it has already returned.
            return props;
        }
    }

    class NotFoundException extends Exception {
        public NotFoundException() {
            super();
        }

        public NotFoundException(String message) {
            super(message);
        }

        public NotFoundException(String message, Throwable cause) {
            super(message, cause);
        }

        public NotFoundException(Throwable cause) {
            super(cause);
        }
    }
}
