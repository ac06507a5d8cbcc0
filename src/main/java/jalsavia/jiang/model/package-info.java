/**
 * Declares parameters, return values and fields in this package non-null by default.
 */
@NonNullApi
@NonNullFields
package jalsavia.jiang.model;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
