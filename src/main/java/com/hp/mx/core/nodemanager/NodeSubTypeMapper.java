/*
 * Two node sub-type constants, each spelled like the SUB_TYPES values the tests store.
 */
package com.hp.mx.core.nodemanager;

public enum NodeSubTypeMapper {
  VMHOST_SUBTYPE, HPVMHOST_SUBTYPE
}
