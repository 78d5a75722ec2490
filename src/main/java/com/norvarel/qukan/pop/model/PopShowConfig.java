/*
 * Target type for parsing the stored popup display config; declares no fields.
 */
package com.norvarel.qukan.pop.model;

public class PopShowConfig {
}
