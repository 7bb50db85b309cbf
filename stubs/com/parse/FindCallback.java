package com.parse;

import java.util.List;

/**
 * Stand-in for the Parse SDK's callback of ParseQuery.findInBackground.
 */
public abstract class FindCallback<T extends ParseObject> {

    public abstract void done(List<T> objects, ParseException e);
}
