package bogdan.framework;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * Entity class that is a box, sized accordingly and can fade in and out of existence.
 */
public class FaderObject implements IUpdateHandler
{
    private Entity ent;
    private boolean active;// set on true when the fade starts
    private float fadeCnt;// remaining fade time, negative while fading out
    private float fadeAbs;// total fade duration

    public FaderObject(int width, int height, VertexBufferObjectManager vbo, boolean black)
    {
        ent = new Rectangle(0, 0, width, height, vbo);
        ent.setColor(Color.BLACK);

    	// Registering on its own entity makes onUpdate run every frame while the entity is
    	// updated.
    	ent.registerUpdateHandler(this);
    	
        // start inactive, fully opaque if black
        active = false;
        setAlpha(black ? 1.0f : 0.0f);
    }

    public FaderObject(Entity ent, boolean black)
    {
        this.ent = ent;
        this.ent.registerUpdateHandler(this);

        // start inactive, fully opaque if black
        active = false;
        setAlpha(black ? 1.0f : 0.0f);
    }

    public void updateAlpha()
    {
        // propagates the entity's alpha to its children
        setAlpha(ent.getAlpha());
    }

    public Entity getEntity()
    {
        return ent;
    }

    public void fadeIn(float time)
    {
        fadeCnt = time;
        fadeAbs = time;
        active = true;
    }

    public void fadeOut(float time)
    {
    	fadeCnt = -time;
    	fadeAbs = time;
    	active = true;
    }

    protected void onManagedUpdate(float pSecondsElapsed)
    {
        // A hidden or idle fader keeps its alpha and its counter unchanged.
        if(ent.isVisible() && active)
        {
        	// get the alpha 
        	float alpha = 0.0f;
        	// A zero duration skips the division and leaves alpha at 0.
        	if(fadeAbs != 0.0f)
        	{
	        	if(fadeCnt > 0.0f)
	        	{
	        		// Fading in goes from 1 to 0, e.g. 0.3 left of 0.5 gives 0.6.
	        		alpha = fadeCnt / fadeAbs;
	        	}
	        	else
	        	if(fadeCnt < 0.0f)
	        	{
	        		// Fading out goes from 0 to 1, e.g. fadeCnt -0.2 of 0.5 gives 0.6.
	        		alpha = (fadeAbs + fadeCnt) / fadeAbs;
	        	}
        	}
	        // Alpha is set before the counter advances, so a finished fade keeps the previous
	        // frame's value rather than exactly 0 or 1.
	        setAlpha(alpha);	
	        
        	if(fadeCnt > 0.0f)
        	{
	            fadeCnt -= pSecondsElapsed;	
	            if(fadeCnt <= 0.0f)
	            {
	                active = false;
	                onFadeIn();
	            }	
        	}
        	else
    		if(fadeCnt < 0.0f)
        	{
        		fadeCnt += pSecondsElapsed;	
        		if(fadeCnt >= 0.0f)
                {
                    active = false;
                    onFadeOut();
                }	
        	}
        }	
    }

    // override for specific callbacks
    protected void onFadeOut()
    {
    	// override me
    }
    
    protected void onFadeIn()
    {
    	// override me
    }

    public void onUpdate(final float pSecondsElapsed)
    {
        // The engine's per-frame entry point.
        this.onManagedUpdate(pSecondsElapsed);
    }

    public void reset()
    {
    }

    public void setVisible(boolean visible)
    {
        ent.setVisible(visible);
    }

    public boolean isVisible()
    {
        return ent.isVisible();
    }

    public void setAlpha(float alpha)
    {
        setAlphaRec(ent, alpha);
    }

    private void setAlphaRec(IEntity entity, float alpha)
    {
        entity.setAlpha(alpha);
        // Applies the alpha to every descendant, not just the direct children.
        for(int i = 0; i < entity.getChildCount(); i++)
        {
            setAlphaRec(entity.getChildByIndex(i), alpha);
        }
    }
}
