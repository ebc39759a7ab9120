package com.pritarel.labelgo.bean;

import java.io.Serializable;

/**
 * Base of the beans the server sends back.
 */
public class BaseVo implements Serializable {
}
