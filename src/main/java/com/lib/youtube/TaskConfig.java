package com.lib.youtube;

public final class TaskConfig {
    // identifier of the most recently started load task, -1 if none
    public static int currentTask = -1;
}
