/*
 * Keeps an ordered list of Action callbacks, and execute calls each one in the order added with
 * the same sender and args. An Action added twice runs twice, and one that throws stops the rest.
 */
package com.mg.usercentersdk.util;

import java.util.ArrayList;

public class EventHandler {
    private ArrayList<Action> actions = new ArrayList<Action>();

    public void add(Action action) {
        actions.add(action);
    }

    public void execute(Object sender, Object args) {
        for (Action action : actions) {
            action.execute(sender, args);
        }
    }

    public interface Action {
        void execute(Object sender, Object args);
    }
}
