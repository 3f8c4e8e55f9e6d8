// Stand-in for the Facebook SDK (com.facebook.model.GraphUser): the Graph object of a user.
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();
}
