package bogdan.framework;

import bogdan.zombitap.app.ZombiTapActivity;

import java.util.Stack;

import org.andengine.engine.Engine;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Manages a list of fadeable scenes. Use the callbacks to build monitor events that are related
 * with the scene switching process.
 */
public class SceneManager
{
    // defaults
    private float fadeTime = 0.5f;
    /**
     * While true, push, pop and switch requests are silently ignored. This covers the whole fade,
     * up to the new scene's fade-in.
     */
    private boolean busy = false;
    private Stack<FadeableScene> sceneStack = new Stack<FadeableScene>();
    private ZombiTapActivity act;

    public SceneManager(ZombiTapActivity act)
    {
        this.act = act;
    }

    // the actual scene switching procedure
    private void advanceScene(FadeableScene scene, boolean over)
    {
        // set the manager to busy will prevent further scene init tasks
        busy = true;
        // advance to the next scene
        if(sceneStack.size() == 0)
        {
            // With no outgoing scene, the new scene just fades in.
            getEngine().setScene(scene);
            // tell the scene to auto-fade in
            scene.fadeIn(getTransitTime());
            // Only the top scene stays registered; every switch unregisters the outgoing one.
            getEngine().registerUpdateHandler(scene);
            // scene switch is over
            busy = false;
        }
        else
        {
            // handle the fade - it's a bit tricky
            final FadeableScene crtScene = sceneStack.peek();
            final FadeableScene nextScene = scene;
            // overlay scenes appear instantly on top of the current one
            nextScene.setOver(over);
            if(over)
            {
                // transit instantly
                getEngine().setScene(nextScene);
                // remove the old from updating
                getEngine().unregisterUpdateHandler(crtScene);
                // switch update handler synchronously
                getEngine().registerUpdateHandler(nextScene);

                crtScene.onFadeOut();
                // A zero time clears the fader without a callback, so onFadeIn is called by hand
                // next.
                nextScene.fadeIn(0);
                nextScene.onFadeIn();

                // Runs before the new scene borrows the old one's background.
                onSceneSwitch(crtScene, nextScene);
                // ensures background continuity
                nextScene.setBackground(crtScene);

                // scene switch is over
                busy = false;
            }
            else
            {
                // hook a fade callback to the new scene - it will fade in and out gracefully
                FadeSceneListener fadeListener = new FadeSceneListener()
                {
                    // Runs when the current scene's fade-out ends; only then does the next scene
                    // go on screen.
                    public void onFadeOut()
                    {
                        // once we know the old scene is out of the picture we can set the new one
                        getEngine().setScene(nextScene);
                        // fade in the new scene synchronously
                        nextScene.fadeIn(getTransitTime());
                        // update handling is done synchronously
                        getEngine().unregisterUpdateHandler(crtScene);
                        getEngine().registerUpdateHandler(nextScene);
                        // no more callbacks needed
                        crtScene.setListener(null);
                        // notify the switch
                        onSceneSwitch(crtScene, nextScene);
                    };

                    // Runs when the next scene's fade-in ends, which is the only point where busy
                    // is released on this path.
                    public void onFadeIn()
                    {
                        // once the new scene is ready for business we can nullify the listener
                        nextScene.setListener(null);
                        // scene is ready for user interaction
                        busy = false;
                    };
                };

                // we hook the listener to both scenes
                nextScene.setListener(fadeListener);
                // One listener on both scenes: the old scene's fade-out drives the first half and
                // the new scene's fade-in the second.
                crtScene.setListener(fadeListener);

                // launch the fade operation
                crtScene.fadeOut(getTransitTime());
            }
        }
    }

    public synchronized void popScene()
    {
        if(!busy)
        {
            busy = true;

            // Needs at least two scenes on the stack, because peek on an empty Stack throws
            // EmptyStackException.
            final FadeableScene crtScene = sceneStack.pop();
            // we get the pop-ee
            final FadeableScene belowScene = sceneStack.peek();
            // automatically do any transitions
            final FadeableScene nextScene = belowScene.onPop();

            // remove the pop-ee
            sceneStack.pop();
            // put the scene returned by onPop() in its place
            sceneStack.push(nextScene);
            // A replacement from onPop has not been initialised yet.
            if(nextScene != belowScene)
                nextScene.init(this);

            if(crtScene.getOver())
            {
                getEngine().setScene(nextScene);
                // Takes back any holders that the popped scene borrowed through setBackground.
                nextScene.reclaimBackground();
                getEngine().unregisterUpdateHandler(crtScene);
                getEngine().registerUpdateHandler(nextScene);

                // overlays have to fade together
                onSceneSwitch(crtScene, nextScene);
                crtScene.onFadeOut();
                nextScene.fadeIn(0);
                nextScene.onFadeIn();
                // as usual - we're done
                crtScene.finish();

                busy = false;
            }
            else
            {
                // Same two-phase handover as advanceScene, but the popped scene is also finished
                // once it is off screen.
                FadeSceneListener fadeListener = new FadeSceneListener()
                {
                    public void onFadeOut()
                    {
                        getEngine().setScene(nextScene);
                        // take the background back from the popped scene
                        nextScene.reclaimBackground();
                        nextScene.fadeIn(getTransitTime());
                        getEngine().unregisterUpdateHandler(crtScene);
                        getEngine().registerUpdateHandler(nextScene);
                        crtScene.setListener(null);
                        onSceneSwitch(crtScene, nextScene);
                        // as usual - we're done
                        crtScene.finish();
                    };

                    public void onFadeIn()
                    {
                        nextScene.setListener(null);
                        // scene is ready for user interaction
                        busy = false;
                    };
                };

                // we hook the listener to both scenes
                nextScene.setListener(fadeListener);
                crtScene.setListener(fadeListener);

                // launch the fade operation
                crtScene.fadeOut(fadeTime);
            }
        }
    }

    public synchronized void pushScene(FadeableScene scene)
    {
        pushScene(scene, false);
    }

    public synchronized void pushScene(FadeableScene scene, boolean over)
    {
        if(!busy)
        {
            scene.init(this);
            advanceScene(scene, over);
            // The stack changes at once, so getScene returns the new scene while the fade is still
            // running.
            sceneStack.push(scene);
        }
    }

    public synchronized void switchScene(FadeableScene scene)
    {
        if(!busy)
        {
            scene.init(this);
            advanceScene(scene, false);
            // Replaces the top entry and needs a scene already on the stack; pop on an empty Stack
            // throws EmptyStackException.
            sceneStack.pop();
            sceneStack.push(scene);
        }
    }

    private Engine getEngine()
    {
        return act.getEngine();
    }

    public int getSize()
    {
        return sceneStack.size();
    }

    public boolean isBusy()
    {
        return busy;
    }

    public float getTransitTime()
    {
        return fadeTime;
    }

    public void setTransitTime(float fadeTime)
    {
        this.fadeTime = fadeTime;
    }

    // callback on scene switch
    public void onSceneSwitch(FadeableScene oldScene, FadeableScene newScene)
    {
        // override me for scene cleanup
    }

    public int getWidth()
    {
        // The camera size is fixed by the activity, not by the scenes.
        return ZombiTapActivity.CAMERA_WIDTH;
    }

    public int getHeight()
    {
        return ZombiTapActivity.CAMERA_HEIGHT;
    }

    public VertexBufferObjectManager getVBO()
    {
        return act.getVertexBufferObjectManager();
    }

    public ZombiTapActivity getContext()
    {
        return act;
    }

    public synchronized boolean handleBack()
    {
        // Throws EmptyStackException when no scene has been pushed.
        return sceneStack.peek().handleBack();
    }

    public FadeableScene getScene()
    {
        return sceneStack.peek();
    }
}
