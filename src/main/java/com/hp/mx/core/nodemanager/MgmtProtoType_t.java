/*
 * Management protocols a node can report; WBEM is the only one.
 */
package com.hp.mx.core.nodemanager;

public enum MgmtProtoType_t {
  WBEM_PROTO
}
