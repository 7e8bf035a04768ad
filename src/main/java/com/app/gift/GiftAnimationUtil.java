/*
 * Drives gift animations on views against an array of GiftPositionB slots through four independent
 * chains. The first is an entrance followed by an exit. The second is a single step that grows,
 * pulses, then flies to a slot. The third grows the main image, copies its drawable into child
 * ImageViews, and has each child pulse and fly to its own slot. The fourth slides a panel in,
 * holds it, and slides it out. The static screenLocation and firstRun fields are shared by every
 * view and call, so the first measured screen location fixes all later fly-outs.
 */
package com.app.gift;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.MLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

/**
 * Static helpers that chain gift animations. Each step starts the next from its listener's
 * onAnimationEnd. Most steps treat positions[positions.length - 2] as the common end slot, so positions
 * needs at least two entries.
 */
public class GiftAnimationUtil {
	
	/**
	 * Screen location captured by the first moveFromScreenLocation call and reused by every later
	 * call.
	 */
	private static int[] screenLocation;
	/**
	 * Cleared after the first moveFromScreenLocation call and never set back to true in this
	 * class.
	 */
	private static boolean firstRun = true;
	/**
	 * fillChildren and startGiftSequence take a container parameter of the same name, which
	 * shadows this field inside them.
	 */
	public static ViewGroup container;
	
	
	/**
	 * Hides the view, shrinks it to 10% and places it at positions[index]; ViewHelper.setX/setY
	 * work through translation, so a later translationX(0)/translationY(0) returns the view to its
	 * layout position.
	 */
	public static void resetToPosition(View target,int index,boolean visible,GiftPositionB[] positions){
		//reset
			target.setVisibility(View.GONE);
			ViewHelper.setScaleX(target, 0.1f);
			ViewHelper.setScaleY(target, 0.1f);

			//default position
			ViewHelper.setX(target, positions[index].x);
			ViewHelper.setY(target, positions[index].y);
		
		// Visibility is restored only after position and scale are set, so the view never appears
		// in its old place.
		if(visible){
			target.setVisibility(View.VISIBLE);
		}
	}
	
	public static void playEntrance(View target,int index,int endPosition,GiftPositionB[] positons){
		// With five slots, end is 3, the second-to-last entry.
		int end = positons.length-2;
		animateEntrance(target, index, end,endPosition,positons);
	}
	
	 private static void animateEntrance(final View target,final int index,final int end,final int endPosition,final GiftPositionB[] positons) {
	        resetToPosition(target, index, true,positons);
	        // The entrance starts from positions[index] at 10% scale, as set by resetToPosition
	        // just above.
	        ObjectAnimator x = ObjectAnimator.ofFloat(target, "x", positons[end].x);
	        x.setDuration(500);
	        ObjectAnimator y = ObjectAnimator.ofFloat(target, "y", positons[end].y);
	        y.setDuration(500);
	        ObjectAnimator xscale = ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 1);
	        xscale.setDuration(500);
	        ObjectAnimator yscale = ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 1);
	        yscale.setDuration(500);

	        // Pulse 1 to 0.7 to 1 to 0.7 over 500 ms, starting 200 ms after the move ends.
	        ObjectAnimator x1 = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.7f,1f,0.7f);
	        x1.setDuration(500);
	        x1.setStartDelay(200);
	        ObjectAnimator y1 = ObjectAnimator.ofFloat(target, "scaleY", 1f,0.7f, 1f, 0.7f);
	        y1.setDuration(500);
	        y1.setStartDelay(200);
	        //wait 200ms
	        final AnimatorSet animatorSet = new AnimatorSet();
	        // before() makes x1 wait for the move and y1 wait for the scale-up; both lead groups
	        // last 500 ms, so the pulse starts at 700 ms and the whole set ends at 1200 ms.
	        animatorSet.play(x).with(y).before(x1);
	        animatorSet.play(xscale).with(yscale).before(y1);
	        
	        // The interpolator set on the AnimatorSet applies to every child animator.
	        animatorSet.setInterpolator(new LinearInterpolator());
	        animatorSet.start();
	        
	        animatorSet.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationCancel(Animator animation) {
	                
	            }

	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	// Started from onAnimationEnd, so the exit always follows the entrance, moving from
	            	// positions[end] toward positions[endPosition].
	            	animateExit(target,index,end,endPosition,positons);
	            }

	            @Override
	            public void onAnimationStart(Animator animation) {

	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {

	            }
	        });
	    }

	 private static void animateExit(final View target,final int index,final int end,final int endPosition,final GiftPositionB[] positons) {
	        // Moves toward positions[endPosition] while shrinking to 10%, all in 500 ms.
	        ObjectAnimator x = ObjectAnimator.ofFloat(target, "x", positons[endPosition].x);
	        x.setDuration(500);
	        ObjectAnimator y = ObjectAnimator.ofFloat(target, "y", positons[endPosition].y);
	        y.setDuration(500);
	        ObjectAnimator xscale = ObjectAnimator.ofFloat(target, "scaleX", 1, 0.1f);
	        xscale.setDuration(500);
	        ObjectAnimator yscale = ObjectAnimator.ofFloat(target, "scaleY", 1, 0.1f);
	        yscale.setDuration(500);

	        final AnimatorSet animatorSet = new AnimatorSet();
	        animatorSet.play(x).with(y);
	        animatorSet.play(xscale).with(yscale);
	        
	        animatorSet.setInterpolator(new LinearInterpolator());
	        animatorSet.start();
	        animatorSet.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationCancel(Animator animation) {

	            }

	            @Override
	            public void onAnimationEnd(Animator animation) {
	            	MLog.e("GiftAnimationUtil", System.currentTimeMillis()+"==end");
	                // Leaves the view hidden at positions[endPosition] at 10% scale.
	                resetToPosition(target, endPosition, false,positons);
	            }

	            @Override
	            public void onAnimationStart(Animator animation) {
	            	
	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {

	            }
	        });
	    }
	
	public static void showGiftStep(final View target,final int startIndex,final int index,final int endIndex,final GiftPositionB[] positions){
		final ObjectAnimator objcetAnimator = new ObjectAnimator();
		// After resetToPosition places the view at positions[startIndex], zero translation slides
		// it back to its layout position while it scales from 0.1 to 1.2 over 500 ms after 30 ms.
		resetToPosition(target, startIndex, true,positions);
		
		ViewPropertyAnimator.animate(target).translationX(0).translationY(0)
		.setInterpolator(new LinearInterpolator()).setDuration(500L)
				.rotation(0).setStartDelay(30L).scaleX(1.2f).scaleY(1.2f).setListener(new Animator.AnimatorListener() {
			@Override
				public void onAnimationEnd(Animator animation) {
			// Arguments pass positionally into pulseScale(view, index, startIndex, endIndex), so
			// its index receives this call's startIndex and its startIndex receives this call's
			// index; moveToPosition then measures the flight from positions[index] of this call.
			pulseScale(target, startIndex, index, endIndex,positions);
				}

			@Override
			public void onAnimationStart(Animator animation) {
				
				
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
				
			}
		});
		
	}

	/**
	 * Translation is an offset from the layout position: with positions[childWantToShow].x at 600
	 * and positions[start].x at 200, the view ends 400 px right of it, shrinking to 10% over 500
	 * ms after 200 ms.
	 */
	public static void moveToPosition(final View target, final int index, final int start, final int childWantToShow,final GiftPositionB[] positions) {
		float x = positions[childWantToShow].x-positions[start].x;
		float y = positions[childWantToShow].y-positions[start].y;
		ViewPropertyAnimator.animate(target).translationX(x).translationY(y).setInterpolator(new LinearInterpolator()).setDuration(500L)
		.rotation(0).setStartDelay(200L).scaleX(0.1f).scaleY(0.1f).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Parks the view hidden at the destination slot at scale 0.1.
				resetToPosition(target, childWantToShow, false,positions);
			}
			
			@Override
			public void onAnimationStart(Animator animator) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
				
			}
		});
	}
	
	public static void pulseScale(final View view,final int index,final int startIndex,final int endIndex,final GiftPositionB[] positions) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,"scaleX",1.2f,0.8f,1.2f,0.8f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,"scaleY",1.2f,0.8f,1.2f,0.8f);

		set.play(scaleX).with(scaleY);
		// The duration set on the AnimatorSet overrides each child's, so the full 1.2, 0.8, 1.2,
		// 0.8 cycle takes 300 ms.
		set.setDuration(300L);
		set.start();
		
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				moveToPosition(view, index, startIndex, endIndex,positions);
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
	}

	
	
	/**
	 * Same offset and end state as moveToPosition, but with a 1 ms duration after 100 ms, so the
	 * view effectively jumps to the slot.
	 */
	public static void snapToPosition(final View target, final int index, int start, final int childWantToShow,final GiftPositionB[] positions) {
		float targetX = positions[childWantToShow].x;
    	float startX = positions[start].x;
    	float targetY = positions[childWantToShow].y;
    	float startY = positions[start].y;
    	ViewPropertyAnimator.animate(target).translationX(positions[childWantToShow].x-positions[start].x).translationY(positions[childWantToShow].y-positions[start].y)
		.setInterpolator(new LinearInterpolator()).setDuration(1L)
		.rotation(0).setStartDelay(100L).scaleX(0.1f).scaleY(0.1f).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				resetToPosition(target, childWantToShow, false,positions);
			}
			
			@Override
			public void onAnimationStart(Animator animator) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
				
			}
		});
	}

	
	 public static void slideIn(final View panel, final TextView bkg) {
	        panel.setVisibility(View.VISIBLE);
	        // Slides in from 500 px right of its layout position. The slide-out is chained from onAnimationEnd.
	        ObjectAnimator x = ObjectAnimator.ofFloat(panel, "translationX", 500f, 0f);
	        x.setInterpolator(new LinearInterpolator());
	        x.setDuration(500);
	        x.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationEnd(Animator animation) {
	                focusAndSlideOut(panel, bkg);
	            }

	            @Override
	            public void onAnimationStart(Animator animation) {

	            }

	            @Override
	            public void onAnimationCancel(Animator animation) {

	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {

	            }
	        });
	        x.start();
	    }

	    static void focusAndSlideOut(final View panel, final TextView bkg) {
	        bkg.requestFocus();
	        slideOut(panel, bkg);
	    }

	    /**
	     * Holds the panel for 2500 ms, then slides it from its layout position to 1000 px left
	     * over 500 ms. The panel stays VISIBLE but translated, and the next slideIn starts
	     * translationX at 500 again. The in, hold and out phases take 3500 ms together.
	     */
	    static void slideOut(final View panel, final TextView bkg) {
	        ObjectAnimator out = ObjectAnimator.ofFloat(panel, "translationX", 0f, -1000f);
	        out.setDuration(500);
	        out.setInterpolator(new LinearInterpolator());
	        out.setStartDelay(2500);
	        out.start();
	        out.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationEnd(Animator animation) {

	            }

	            @Override
	            public void onAnimationStart(Animator animation) {

	            }

	            @Override
	            public void onAnimationCancel(Animator animation) {

	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {

	            }
	        });
	    }

	    public static void fillChildren(final ViewGroup container,final ImageView target,final List<Integer> childIds,final GiftPositionB[] positions) {
	    	container.setVisibility(View.VISIBLE);
	        int count = container.getChildCount();
	        // Children are matched to childIds by index, so the container needs at least
	        // childIds.size() children and each one used must be an ImageView.
	        for (int i = 0; i < childIds.size(); i++) {
	            ImageView editText = (ImageView) container.getChildAt(i);
	            // Every child is given the target's current Drawable object itself.
	            editText.setImageDrawable(target.getDrawable());
	            container.getChildAt(i).setVisibility(View.VISIBLE);
	           scaleAndReset(editText,childIds.get(i),positions);
	        }
	    }

	    static void scaleAndReset(final View target,final int index,final GiftPositionB[] positions) {
	        // Pulse 1 to 0.7 to 1 to 0.7 over 500 ms after a 200 ms delay.
	        final ObjectAnimator xScale = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.7f,1,0.7f);
	        xScale.setDuration(500);
	        xScale.setStartDelay(200);
	        final ObjectAnimator yScale = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.7f, 1f, 0.7f);
	        yScale.setDuration(500);
	        yScale.setStartDelay(200);
	        AnimatorSet scalexy = new AnimatorSet();
	        scalexy.play(xScale).with(yScale);
	        scalexy.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationEnd(Animator animation) {
	                // The child is snapped to the common end slot at full scale first, so its
	                // fly-out starts from there.
	                resetToEnd(target, true,positions);
	                moveFromScreenLocation(target,index,positions);
	            }

	            @Override
	            public void onAnimationStart(Animator animation) {

	            }

	            @Override
	            public void onAnimationCancel(Animator animation) {

	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {

	            }
	        });
	        scalexy.start();
	    }
	    
	    static void moveFromScreenLocation(final View target,final int index,final GiftPositionB[] positions) {
	        int[] location = new int[2];
	        // Measured after resetToEnd moved the view, so the value includes that translation.
	        target.getLocationOnScreen(location);
	        float txTo;
	        float tyTo;
	        // the screen location of the first run is used for all later runs
	        if(firstRun){
	            screenLocation=location;
	        }

	        firstRun=false;

	        if(screenLocation!=null){
	         // Example: with positions[index] at (300, 800) and screenLocation at (100, 500), the
	         // view translates by (200, 300).
	         txTo = positions[index].x - screenLocation[0];
	         tyTo = positions[index].y - screenLocation[1];
	        }else{
	        	txTo = positions[index].x - location[0];
		        tyTo = positions[index].y - location[1];
	        }
	        
	        // Flies over 600 ms after a 200 ms delay while shrinking to 10%.
	        ViewPropertyAnimator.animate(target).translationX(txTo).translationY(tyTo)
			.setInterpolator(new LinearInterpolator()).setDuration(600L)
			.rotation(0).setStartDelay(200L).scaleX(0.1f).scaleY(0.1f).setListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					target.setVisibility(View.GONE);
					resetToEnd(target, false,positions);
				}
				
				@Override
				public void onAnimationStart(Animator animator) {
					// Made visible in onAnimationStart, then hidden and reset in onAnimationEnd.
					target.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationCancel(Animator animator) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animator) {
					
				}
			});
	    }

	    /**
	     * Like resetToPosition but at full scale and always at the second-to-last slot,
	     * positions.length - 2.
	     */
	    public static void resetToEnd(final View target,boolean visible,final GiftPositionB[] positions) {
	        target.setVisibility(View.GONE);
	        ViewHelper.setScaleX(target, 1);
	        ViewHelper.setScaleY(target, 1);
	        int end=positions.length-2;
	        //default position
	        ViewHelper.setX(target,positions [end].x);
	        ViewHelper.setY(target, positions[end].y);

	        if(visible){
	            target.setVisibility(View.VISIBLE);
	        }
	    }

	    public static void startGiftSequence(final List<Integer> childWantToShow,final ViewGroup container, final ImageView target,final int endIndex,final int start,final GiftPositionB[] positions) {
	        // Starts at positions[endIndex] at 10% scale, then grows to full size while returning
	        // to its layout position over 600 ms after a 300 ms delay.
	        resetToPosition(target,endIndex,true,positions);
	        ViewPropertyAnimator.animate(target).translationX(0).translationY(0)
	        		.setInterpolator(new LinearInterpolator()).setDuration(600L)
                    .rotation(0).setStartDelay(300L).scaleX(1).scaleY(1f).setListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationEnd(Animator animation) {
			                // The main image is hidden at the second-to-last slot before its
			                // drawable is copied into the children and their fly-outs begin.
			                resetToPosition(target, positions.length-2, false,positions);
			                fillChildren(container, target, childWantToShow,positions);
						}
						
						@Override
						public void onAnimationStart(Animator animation) {
							
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
							
						}
					});
	    }
}
