package bogdan.framework;

/**
 * Describes the events related with the fading process of a scene
 */
public interface FadeSceneListener
{
    /**
     * Both callbacks fire only when a fade with a positive duration runs out.
     */
    public void onFadeIn();

    public void onFadeOut();
}
