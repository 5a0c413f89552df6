package bogdan.zombitap.scenes.com;

import bogdan.zombitap.other.Vector2;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.DrawMode;
import org.andengine.entity.primitive.Mesh;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * Draws a swipe trail as a triangle-strip mesh built from the points
 * of a FixedArray.
 */
public class SwipeEffect 
    extends Entity {
	
	Vector2 leftEdge, rightEdge;
	
	public SwipeEffect(ControllerHandler.FixedArray as, VertexBufferObjectManager vbo){
		trailPoints = as;
		// One vertex per end point plus two per interior point. For example, maxSize 10 gives 18.
		int vertexCount = (as.maxSize() - 2) * 2 + 2;
		
		// Each vertex is 3 floats (x, y, packed colour) in the FixedArray's vertexData array, which
		// update() rewrites in place.
		float[] bufferData = as.vertexData;
		
		setColor();
		trailMesh = new Mesh(0, 0, bufferData, vertexCount, DrawMode.TRIANGLE_STRIP, vbo) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				// Rewrites the vertices first, then onUpdateVertices pushes the new data to the
				// mesh.
				SwipeEffect.this.update();
				
				super.onManagedUpdate(pSecondsElapsed);
				
				onUpdateVertices();
			}
		};
		
		leftEdge  = new Vector2();
		rightEdge = new Vector2();
		
		attachChild(trailMesh);
	}
	
	private void setColor()
	{
		// Colour slots are written once here. update() only rewrites x and y, so every vertex
		// stays white.
		float packedColor = new Color(1, 1, 1).getABGRPackedFloat();
		for(int i = 0; i < (trailPoints.maxSize() - 2) * 2 + 2; i++)
		{
			trailPoints.vertexData[i * 3 + 2] = packedColor;
		}
	}
	
	private ControllerHandler.FixedArray trailPoints;
	private Mesh trailMesh;
	
	private void update() {
		final ControllerHandler.FixedArray as = trailPoints;
		
		// A strip needs more than two points; with fewer, the trail is hidden.
		if (as.size() > 2) {
			ArrayList<Vector2> input = new ArrayList<Vector2>();
			ArrayList<Vector2> output = new ArrayList<Vector2>();
								
			for (int i = 0; i < as.size(); i++) {
				input.add(as.data[i]);
			}
			
			resolve(input, output);
			Vector2[] result_points= new Vector2[1];
					 result_points = output.toArray(result_points);
			
			setVisible(true);
			
			Vector2 tmp = new Vector2();
			
			int j = 0;
			float ratio;
			
			as.vertexData[0] = result_points[0].x;
			as.vertexData[1] = result_points[0].y;
			
			j++;
			
			// Set when a null point ends the trail early
			boolean leave_early = false;
			
			float length_factor = 0.75f;
			
			float NR = 23;
			
			Color color = new Color(1, 1, 1);
			
			for(int i = 0; i < result_points.length - 1; i++) {
				// Thickness grows along the trail. With 20 points, i = 10 gives ratio ≈ 0.67 and a
				// width of about 15.3.
				ratio = (float)i/((float)result_points.length*length_factor);
				if(ratio > 1)
				{
					ratio=(float)(result_points.length-i)/result_points.length;
				}
				float current_thickness = (NR-0)*ratio;
				if(result_points[i+1] == null) {
					leave_early = true;
					break;
				}
				tmp.set(result_points[i+1]);
				tmp.sub(result_points[i]);
				tmp.nor();
				// The unit perpendicular to the segment, scaled to half the thickness on each
				// side.
				tmp.set(-tmp.y, tmp.x);
				tmp.mul(current_thickness/2.0f);
				
				leftEdge.set(result_points[i]);
				rightEdge.set(leftEdge);
				leftEdge.sub(tmp);
				rightEdge.add(tmp);
							
				ratio = Math.max(0.6f, ratio);
				color.set(Math.min(ratio, 1), Math.min(ratio, 1), Math.min(ratio, 1));
				float packedColor = color.getABGRPackedFloat();
					
				as.vertexData[j * 3 + 0] = leftEdge.x;
				as.vertexData[j * 3 + 1] = leftEdge.y;
				j++;
				as.vertexData[j * 3 + 0] = rightEdge.x;
				as.vertexData[j * 3 + 1] = rightEdge.y;
				j++;
			}
			
			if(!leave_early) {
				
				as.vertexData[j * 3 + 0] = result_points[as.size() - 1].x;
				as.vertexData[j * 3 + 1] = result_points[as.size() - 1].y;
				j++;
				
			}			
			
			// Draws only the vertices written this frame. A null point stops the strip before the
			// end point is added.
			trailMesh.setVertexCountToDraw(j);
		} else {
			setVisible(false);
		}
	}
	
	/**
	 * Copies the input points into the output list.
	 * 
	 * @param input
	 * @param output
	 */
	public void resolve(ArrayList<Vector2> input, ArrayList<Vector2> output){
		output.clear();
		
		output.addAll(input);
			}
	
	
	
	/**
	 * Interpolates between N points to generate N*2 points,
	 * resulting in a smooth, line-like spline.
	 * 
	 * @param input Input vector array of size N
	 * @param output Output vector array of size N*2.
	 */
	public static void smooth(ArrayList<Vector2> input, ArrayList<Vector2> output)
	{
		
		output.clear();
		output.ensureCapacity(input.size() * 2);
		// Requires at least one point, since get(0) throws on an empty list. Example: (0,0) and
		// (4,0) become (0,0), (1,0), (3,0), (4,0).
		output.add(input.get(0));
		
		for(int i = 0; i < input.size() - 1; i++)
		{
			Vector2 p0 = input.get(i);
			Vector2 p1 = input.get(i + 1);
			
			Vector2 q = new Vector2(p0.x * 0.75f + p1.x * 0.25f, p0.y * 0.75f + p1.y * 0.25f);
			Vector2 r = new Vector2(p0.x * 0.25f + p1.x * 0.75f, p0.y * 0.25f + p1.y * 0.75f);
			
			output.add(q);
			output.add(r);
		}
		
		output.add(input.get(input.size() - 1));
	}
	
	/**
	 * Keeps only points farther than the squared tolerance from the last
	 * kept point, always keeping the first and last point.
	 */
	public static void simplify(ArrayList<Vector2> points, float sqTolerance, ArrayList<Vector2> out){
		  int len = points.size();
		  Vector2 point = points.get(len - 1);
		  // An empty list throws here. sqTolerance is squared, so 4 drops points within distance
		  // 2.
		  Vector2 prevPoint = points.get(0);

		  out.clear();
		  
		  out.add(prevPoint);
		  for(int i = 1; i < len; i++){
		    point = points.get(i);
		    if(distSq(point, prevPoint) > sqTolerance){
		      out.add(point);
		      prevPoint = point;
		    }
		  }
		  // Adds the last point when the loop did not keep it.
		  if(!prevPoint.equals(point)) out.add(point);
	}

	public static float distSq(Vector2 p1, Vector2 p2){
		float dx = p1.x - p2.x,
			  dy = p1.y - p2.y;
		
		return dx * dx + dy * dy;
	}
}
