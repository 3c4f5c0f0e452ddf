/*
 * Base type that the reply holders extend so they can be serialized; it declares no members.
 */
package com.zentalix.zb.http.vo;

import java.io.Serializable;

public abstract class Resp implements Serializable {

}
