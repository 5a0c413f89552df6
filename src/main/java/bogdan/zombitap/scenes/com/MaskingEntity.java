/*
 * Draws a background sprite clipped by the alpha of a mask sprite. On each draw, the mask is
 * rendered into one render texture and the background into another. A sprite showing the
 * background texture is then drawn with MShaderProgram, which multiplies each background pixel's
 * alpha by the mask's alpha at the same texture coordinate. The mask texture is bound to texture
 * unit 1 and the background to unit 0, matching the sampler assignments in MShaderProgram.bind.
 * Because draw sets first back to true at its end, the textures, shader and composite sprite are
 * destroyed and rebuilt on every draw.
 */
package bogdan.zombitap.scenes.com;

import android.opengl.GLES20;

import bogdan.framework.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.texture.PixelFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.util.color.Color;

public class MaskingEntity extends Entity {

	private SceneManager sceneManager;
	
	public RenderTexture backgroundTexture;
	public RenderTexture maskTexture;
	public Sprite back,mask;
	MShaderProgram maskShader;
	public Sprite RenderTextureBackgroundSprite;
	public Engine engine;
	/**
	 * While true, the next draw destroys any existing render textures and shader and builds new
	 * ones before rendering.
	 */
	boolean first = true;
	
	private Sprite pBackground;
	private Sprite pMask;
	
	/**
	 * Only the sprites and engine are stored here; GL objects are created in draw, where a GLState
	 * is available.
	 */
	public MaskingEntity(SceneManager sceneManager,float pX, float pY, Sprite pBackground, Sprite pMask,Engine pEngine) {
		super(pX,pY);
		this.sceneManager = sceneManager;
		this.engine = pEngine;
		this.pBackground = pBackground;
		this.pMask = pMask;

	}
	

	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		super.preDraw(pGLState, pCamera);

	}

	@Override
	protected void draw(final GLState pGLState, final Camera pCamera) {
		if(first){
			first = false;
			if(backgroundTexture!=null)backgroundTexture.destroy(pGLState);
			if(maskTexture!=null)maskTexture.destroy(pGLState);
			// Full camera width and 2% taller than the mask's scaled height; for example, a mask
			// 200 tall gives a texture 204 tall after truncation.
			backgroundTexture = new RenderTexture(engine.getTextureManager(), sceneManager.getContext().getCameraWidth(), (int)(pMask.getHeightScaled()*1.02f), PixelFormat.RGBA_4444);
			maskTexture = new RenderTexture(engine.getTextureManager(), (int)pMask.getWidthScaled(), (int)pMask.getHeightScaled(), PixelFormat.RGBA_4444);
			this.back = pBackground;
			this.mask = pMask;
			if(maskShader!=null)maskShader.delete(pGLState);
			maskShader = new MShaderProgram();
			// Both textures must be initialised before the background one is wrapped in a texture
			// region and before either is rendered into.
			backgroundTexture.init(pGLState);
			maskTexture.init(pGLState);
			ITextureRegion renderTextureATextureRegion = TextureRegionFactory.extractFromTexture(backgroundTexture);
			RenderTextureBackgroundSprite = new Sprite(0,0,renderTextureATextureRegion,engine.getVertexBufferObjectManager())
			{
				@Override
				protected void preDraw(final GLState pGLState, final Camera pCamera) {
					// Setting the shader on every preDraw keeps this composite sprite on the mask
					// shader whatever shader was assigned before.
					setShaderProgram(maskShader);
					super.preDraw(pGLState, pCamera);
				}
			};
		}
		//Render mask to mask texture
		maskTexture.begin(pGLState, false, true, Color.TRANSPARENT);
			// The mask and background sprites draw at their own positions inside the texture, so
			// their placement determines which texels the shader pairs up.
			mask.onDraw(pGLState,pCamera);
		maskTexture.end(pGLState);

		//Render background texture to background texture
		backgroundTexture.begin(pGLState, false, true, Color.TRANSPARENT);
		back.onDraw(pGLState,pCamera);
		backgroundTexture.end(pGLState);
		
		//Render background with mask
		
		pGLState.pushProjectionGLMatrix();
		// The mask goes to unit 1, then the active unit returns to 0 so the composite sprite's own
		// texture, the background, binds to unit 0.
		GLES20.glActiveTexture( GLES20.GL_TEXTURE1 );
		maskTexture.bind(pGLState, GLES20.GL_TEXTURE1);
		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
		RenderTextureBackgroundSprite.onDraw(pGLState,pCamera);
		
		pGLState.popProjectionGLMatrix();
		// Forces the full rebuild described for first on the next frame.
		first = true;
	}
	
	public static class MShaderProgram extends ShaderProgram {
		/**
		 * Output keeps the background colour and scales its alpha by the mask alpha; for example,
		 * a background alpha of 1.0 under a mask alpha of 0.5 draws at 0.5. Both textures are
		 * sampled with the same coordinates.
		 */
		public static final String FRAGMENTSHADER =
			 "precision lowp float;\n" +
			 "uniform lowp sampler2D u_texture_1;\n" +
			 "uniform lowp sampler2D u_texture_0;\n" +
			 "varying mediump vec2 v_textureCoordinates;\n" +
			 "void main() \n" +
			 "{ \n" +
			 "float maskAlpha = texture2D(u_texture_1, vec2(v_textureCoordinates.x,v_textureCoordinates.y)).a; \n" +
			 "vec4 backgroundColor = texture2D(u_texture_0, vec2(v_textureCoordinates.x,v_textureCoordinates.y)); \n" +
			 "gl_FragColor = vec4(backgroundColor.x, backgroundColor.y, backgroundColor.z,backgroundColor.w* maskAlpha); \n" +
			 "} \n";

		private static MShaderProgram Instance;
	   
		/**
		 * Created lazily on first call, then the same object is returned to later callers.
		 */
		public static MShaderProgram getInstance() {
			if (MShaderProgram.Instance == null) {
				MShaderProgram.Instance = new MShaderProgram();
			}
			return MShaderProgram.Instance;
		}

		/**
		 * Static and -1 until a link succeeds; each link of any instance overwrites them for every
		 * instance.
		 */
		public static int sUniformModelViewPositionMatrixLocation = -1;
		public static int sUniformTexture0Location = -1;
		public static int sUniformTexture1Location = -1;

		MShaderProgram() {
			super("uniform mat4 u_modelViewProjectionMatrix;\n" +
				"attribute vec4 a_position;\n" +
				"attribute vec2 a_textureCoordinates;\n" +
				"varying vec2 v_textureCoordinates;\n" +
				"void main() {\n" +
				"\tv_textureCoordinates = a_textureCoordinates;\n" +
				"\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" +
				"}", MShaderProgram.FRAGMENTSHADER);
		}

		@Override
		protected void link(final GLState pGLState) throws ShaderProgramLinkException {
			// Attribute locations take effect only if bound before linking; 0 and 3 must match the
			// position and texture-coordinate slots the engine's sprite buffers use.
			GLES20.glBindAttribLocation(this.mProgramID, 0, "a_position");
			GLES20.glBindAttribLocation(this.mProgramID, 3, "a_textureCoordinates");

			super.link(pGLState);
			MShaderProgram.sUniformModelViewPositionMatrixLocation = this.getUniformLocation("u_modelViewProjectionMatrix");
			MShaderProgram.sUniformTexture0Location = this.getUniformLocation("u_texture_1");//Input texture is texture 1 in GLSL code
			MShaderProgram.sUniformTexture1Location = this.getUniformLocation("u_texture_0");//Background is texture 0 (default)
		}

		@Override
		public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
			// attribute 1 carries vertex colors, which this shader does not use
			GLES20.glDisableVertexAttribArray(1);


			super.bind(pGLState, pVertexBufferObjectAttributes);
			// The current model-view-projection matrix is uploaded on every bind, so each sprite
			// draws with the transform in effect at that moment.
			GLES20.glUniformMatrix4fv(MShaderProgram.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
			GLES20.glUniform1i(MShaderProgram.sUniformTexture0Location, 1);
			GLES20.glUniform1i(MShaderProgram.sUniformTexture1Location, 0);
		}
		@Override
		public void unbind(final GLState pGLState) throws ShaderProgramException {
			// Attribute 1 is re-enabled so shaders drawn afterwards that read vertex colours still
			// receive them.
			GLES20.glEnableVertexAttribArray(1);

			super.unbind(pGLState);
		}
	}
	

}
