// Stand-in for TarsosDSP (be.tarsos.dsp.AudioProcessor): a step in the dispatcher's chain; false
// stops the chain for that frame.
package be.tarsos.dsp;

public interface AudioProcessor {
    boolean process(AudioEvent audioEvent);
}
