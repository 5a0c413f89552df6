/*
 * Builds a scene whose visible tree is split into a content holder, a background holder and a
 * full-screen black fader drawn on top of both. Children attached or detached through the scene's
 * own methods go to the content entity, so init must run before any of those calls. When the fader
 * finishes a fade-in or fade-out, it notifies the registered listener first and then the scene's
 * own hook; the scene manager uses this to sequence scene switches. One scene can lend its
 * background entities to another with setBackground(scene) and take them back with
 * reclaimBackground.
 */
package bogdan.framework;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.IEntityMatcher;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.json.JSONArray;

/**
 * Blueprint class for scenes. In addition to being an Andengine Scene it offers tools for
 * background setup, fading and access to the scene manager. Use the callbacks to build the scene.
 */
public abstract class FadeableScene extends Scene
{
    public static JSONArray jsonArray;
    protected Entity content;
    private FaderObject fade;
    /**
     * Set when the scene is pushed as an overlay; it decides whether a scene borrowing from this
     * one gets only the background or the whole tree.
     */
    private boolean over;
    private SceneManager sm;
    private FadeSceneListener listener = null;
    private Entity all = new Entity();// top holder for background + content
    private Entity allHolder = new Entity();
    private Entity background = new Entity();
    private Entity backgroundHolder = new Entity();

    public FadeableScene()
    {
        setBackgroundEnabled(false);
        // Uses the superclass attach because the overridden one forwards to content, which is
        // still null at this point.
        super.attachChild(allHolder);
        reclaimBackground();
    }

    public void showMessages(JSONArray jsonArray) {
    }

    public void init(SceneManager sm)
    {
        this.sm = sm;

        content = new Entity();

        // A 3000 by 3000 black rectangle that starts fully opaque, so the scene stays hidden until
        // it is faded in.
        fade = new FaderObject(3000, 3000, sm.getVBO(), true)
        {
            protected void onFadeIn()
            {
                if(getListener() != null)
                    getListener().onFadeIn();

                FadeableScene.this.onFadeIn();

                // hide the fader only when fade-in is over
                fade.setVisible(false);
            }

            protected void onFadeOut()
            {
                if(getListener() != null)
                    getListener().onFadeOut();

                FadeableScene.this.onFadeOut();
            }
        };
        // ensures the fader is always in front - but it must be last as it blocks all touches
        all.attachChild(backgroundHolder);
        // Background is attached before content so content draws over it.
        all.attachChild(content);
        // Attached through the superclass after allHolder, so the fader draws in front of
        // everything in the scene.
        super.attachChild(fade.getEntity());
    }

    // called when the scene is removed from the stack - clean up here
    public void finish()
    {
        // Drops whatever was placed into the background, including entities borrowed from another
        // scene.
        background.detachChildren();
    }

    public VertexBufferObjectManager getVBO()
    {
        return getSceneManager().getVBO();
    }

    public SceneManager getSceneManager()
    {
        return sm;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------
    // children go to the content holder instead of the scene itself
    @Override
    public void attachChild(IEntity pEntity) throws IllegalStateException
    {
        content.attachChild(pEntity);
    }

    @Override
    public void detachChildren()
    {
        content.detachChildren();
    }

    @Override
    public boolean detachChild(IEntity pEntity)
    {
        return content.detachChild(pEntity);
    }

    @Override
    public boolean detachSelf()
    {
        // Detaches the content holder from its parent, not the scene itself.
        return content.detachSelf();
    }

    public IEntity detachChild(final int pTag)
    {
        return content.detachChild(pTag);
    }

    public IEntity detachChild(final IEntityMatcher pEntityMatcher)
    {
        return content.detachChild(pEntityMatcher);
    }

    public boolean detachChildren(final IEntityMatcher pEntityMatcher)
    {
        return content.detachChildren(pEntityMatcher);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------
    // fade in/out
    public void fadeIn(float time)
    {
        // Very short fades skip the fader entirely, so no fade-in callback fires; callers must
        // call onFadeIn themselves, as the manager does for overlays.
        if(time <= 0.01f)
        {
            fade.setVisible(false);
            fade.setAlpha(0.0f);
        }
        else
        {
            fade.setVisible(true);
            fade.fadeIn(time);
        }
    }

    public void fadeOut(float time)
    {
        // The fader ramps from transparent to opaque over the given time, and onFadeOut fires when
        // it is done.
        fade.setVisible(true);
        fade.fadeOut(time);
    }

    // callbacks by default do nothing
    protected void onFadeIn()
    {
    }

    protected void onFadeOut()
    {
    }

    // fade listener
    public void setListener(FadeSceneListener listener)
    {
        this.listener = listener;
    }

    public FadeSceneListener getListener()
    {
        return listener;
    }

    public void setBackground(ITextureRegion region)
    {
        Sprite backgroundSprite = new Sprite(0, 0, region, getVBO());
        backgroundSprite.setScaleCenter(0, 0);
        // Width fills the camera and height uses the same factor; then y puts the top 0.45 of the
        // scaled height above mid-screen, e.g. a 240x400 texture on a 480x800 camera scales by 2
        // and gets y = 400 - 800*0.45 = 40.
        backgroundSprite.setScaleX(getSceneManager().getContext().getCameraWidth() / backgroundSprite.getWidth());
        backgroundSprite.setScaleY(backgroundSprite.getScaleX());
        backgroundSprite.setY(getSceneManager().getContext().getCameraHeight() / 2 - backgroundSprite.getHeightScaled() * 0.45f);
        setBackground(backgroundSprite);
    }

    // explicit background sets
    public void setBackground(Entity ent)
    {
        // Replaces any earlier background child.
        background.detachChildren();
        background.attachChild(ent);
    }

    public void setBackground(FadeableScene scene)
    {
        // Takes the other scene's entities out of its own holders so they can be reparented here;
        // that scene gets them back through reclaimBackground.
        scene.detachBackground();
        // An overlay lends only its background, otherwise its whole background-plus-content tree
        // is shown behind this scene.
        setBackground(scene.getOver() ? scene.background : scene.all);
    }

    public Entity getSceneBackground()
    {
        return background;
    }

    // releases the background so another scene can show it
    private void detachBackground()
    {
        backgroundHolder.detachChild(background);
        allHolder.detachChild(all);
    }

    public void reclaimBackground()
    {
        // The parent of all is allHolder, never the scene, so this branch runs on every call and
        // re-attaches all to allHolder.
        if(all.getParent() != this)
        {
            all.detachSelf();
            allHolder.attachChild(all);
        }

        if(background.getParent() != backgroundHolder)
        {
            background.detachSelf();
            backgroundHolder.attachChild(background);
        }
    }

    public boolean handleBack()
    {
        // Returns false by default, meaning the back action is not handled.
        return false;
    }

    public void setOver(boolean over)
    {
        this.over = over;
    }

    public boolean getOver()
    {
        return over;
    }

    public FadeableScene onPop()
    {
        // When a scene above this one is popped, the manager puts the returned scene in place of
        // this one and inits it if it differs.
        return this;
    }

    public void addTabs() {

    }
}
