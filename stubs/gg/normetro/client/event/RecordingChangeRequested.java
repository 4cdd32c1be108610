// Stand-in for the client framework's RecordingChangeRequested: asks whether the session
// recording may change; a subscriber can cancel the change.
package gg.normetro.client.event;

public class RecordingChangeRequested
{
	private boolean cancelled;

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}
}
