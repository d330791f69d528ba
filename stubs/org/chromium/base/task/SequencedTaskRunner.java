// Stand-in for the Chromium engine's org.chromium.base.task.SequencedTaskRunner.
package org.chromium.base.task;

public interface SequencedTaskRunner extends TaskRunner {}
