/**
 * Makes XML binding for every class in this package read and write fields directly rather than
 * getters and setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package com.gartetro.svn.tool.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
