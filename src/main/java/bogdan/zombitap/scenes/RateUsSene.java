package bogdan.zombitap.scenes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

/**
 * Rate us scene
 *
 */
public class RateUsSene extends FadeableScene {

    /**
     * Instantiates a new rate us sene.
     */
    public RateUsSene() {
        // build the scene
        this.setBackground(new Background(0, 0.3f, 0.6f));
    }

    /*
     * (non-Javadoc)
     *
     * @see bogdan.framework.FadeableScene#init(bogdan.framework.SceneManager)
     */
    @Override
    public void init(SceneManager sm) {
        // call the parent class to do basic init
        super.init(sm);

        // create all the needed labels
        addLabes();
    }

    /**
     * Adds the labes.
     */
    private void addLabes() {
        // getSceneManager() is only set once super.init has run, so this method must not be called
        // from the constructor.
        final ResourcesLoader resourcesLoader = getSceneManager().getContext().getResourceLoader();

        final ElementData rateUsButtonData = new ElementData(this);

        // The sprite starts at 0,0 and is placed only after scaling, because its position is
        // worked out from the scaled size.
        Sprite rateUsButtonFace = new Sprite(0, 0, resourcesLoader.getRateUsButton(), getVBO()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // if the user pushes on the rate us button we increase the size to make the button
                // look pressed
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    rateUsButtonData.increaseSize(this, getSceneManager().getContext()
                            .getDisplayWidthPortion(0.002f), 0.5f);
                }
                // if the operation is done, we return to normal the size and open the market page
                // of the app
                // will be fired only once for each button.
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    rateUsButtonData.decreaseSize(this, getSceneManager().getContext()
                            .getDisplayWidthPortion(0.001825f), 0.3f);
                    // After the first release the button still animates, but the store page is
                    // never opened again by this scene instance.
                    if (!rateUsButtonData.hasBeenClicked()) {
                        rateUsButtonData.clicked();
                        // The package name makes the link point at this app's own store listing.
                        Uri uri = Uri.parse("market://details?id="
                                + getSceneManager().getContext().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the market scheme; catching it keeps the tap from crashing the
                        // game.
                        try {
                            RateUsSene.this.getSceneManager().getContext()
                                    .startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }

                // Returning true marks the touch as handled.
                return true;
            }
        };

        // Scaling from the top-left corner keeps getWidthScaled() and getHeightScaled() in step
        // with the placement below.
        rateUsButtonFace.setScaleCenter(0, 0);
        rateUsButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.001825f));

        rateUsButtonFace.setZIndex(50);
        rateUsButtonData.isClickable = true;
        // Centre on 70% of the width, bottom edge 0.3 heights above 28% of the height; with a
        // 480x800 camera and a 200x100 sprite this gives 236, 94.
        rateUsButtonData.setPosition(
                rateUsButtonFace,
                new Vector2(getSceneManager().getContext().getCameraWidth() * 0.7f
                        - rateUsButtonFace.getWidthScaled() / 2, getSceneManager().getContext()
                        .getCameraHeight()
                        * 0.28f
                        - rateUsButtonFace.getHeightScaled()
                        * 1.3f));
        rateUsButtonFace.setUserData(rateUsButtonData);
        // Without registration onAreaTouched is never called.
        registerTouchArea(rateUsButtonFace);
        attachChild(rateUsButtonFace);

    }
}
