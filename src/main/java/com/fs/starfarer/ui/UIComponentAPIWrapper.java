/*
 * Adapts a UIComponentAPI to the UIElement interface by forwarding each call to the held
 * component, and adapts a FaderUtil to a Fader through the nested FaderWrapper. Sizing,
 * positioning, parenting, input, advance and rendering all go straight to the wrapped component.
 * getFader instead hands back the FaderWrapper made at construction. Position results are cast
 * from the wrapped component's PositionAPI, and fader states are translated between the two State
 * enums by constant name. The component can be swapped later with setWrapped, but the fader stays
 * the one given to the constructor.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.UIComponentAPI;
import com.fs.starfarer.api.ui.UIPanelAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.util.input.AdvanceContext;

import java.util.ArrayList;
import java.util.List;

public class UIComponentAPIWrapper implements UIElement
{
    /**
     * The component that every UIElement call is forwarded to.
     */
    protected UIComponentAPI wrapped;
    /**
     * Returned by getFader for the whole lifetime of this wrapper.
     */
    protected FaderWrapper fader;

    public UIComponentAPIWrapper(UIComponentAPI wrapped, FaderUtil fader)
    {
        this.wrapped = wrapped;
        // The given FaderUtil is wrapped once here, so later calls on the returned Fader act on
        // that same FaderUtil.
        this.fader = new FaderWrapper(fader);
    }


    @Override
    public void advance(float v)
    {
        wrapped.advance(v);
    }

    @Override
    public void processInput(AdvanceContext advanceContext)
    {
        // AdvanceContext is passed to the ArrayList copy constructor. Its events are copied into a
        // new list, so the wrapped component receives a plain List.
        List<InputEventAPI> events = new ArrayList<InputEventAPI>(advanceContext);
        wrapped.processInput(events);
    }

    @Override
    public void focusLost()
    {
        wrapped.focusLost();
    }

    @Override
    public void processInput(List<InputEventAPI> inputEventAPIs)
    {
        wrapped.processInput(inputEventAPIs);
    }

    @Override
    public float getOpacity()
    {
        return wrapped.getOpacity();
    }

    @Override
    public float getWidth()
    {
        return wrapped.getWidth();
    }

    @Override
    public float getHeight()
    {
        return wrapped.getHeight();
    }

    @Override
    public float getX()
    {
        return wrapped.getX();
    }

    @Override
    public float getY()
    {
        return wrapped.getY();
    }

    @Override
    public void render(float alphaMult)
    {
        wrapped.render(alphaMult);
    }

    @Override
    public void setOpacity(float opacity)
    {
        wrapped.setOpacity(opacity);
    }

    @Override
    public void setPos(Position position)
    {
        // The Position is passed on as a PositionAPI through setPosition2.
        wrapped.setPosition2(position);

    }

    @Override
    public Position setSize(float width, float height)
    {
        // Resizes the wrapped component's own position object in place, then returns that same
        // object cast to Position. A position of any other type throws ClassCastException.
        wrapped.getPosition().setSize(width, height);
        return (Position) wrapped.getPosition();

    }

    @Override
    public Position getPosition()
    {
        // Uses the same cast as setSize, so the wrapped component's position must be a Position.
        return (Position) wrapped.getPosition();
    }

    @Override
    public Fader getFader()
    {
        return fader;
    }

    @Override
    public void setParent(ScreenPanel parent)
    {
        // The ScreenPanel goes to setParent2 as a UIPanelAPI, by the same path as the setParent2
        // method below.
        wrapped.setParent2(parent);

    }

    @Override
    public UIPanelAPI getParent()
    {
        return wrapped.getParent();
    }

    @Override
    public void setParent2(UIPanelAPI uiPanelAPI)
    {
        wrapped.setParent2(uiPanelAPI);
    }

    @Override
    public void setPosition2(PositionAPI positionAPI)
    {
        wrapped.setPosition2(positionAPI);
    }

    public UIComponentAPI getWrapped()
    {
        return wrapped;
    }

    public void setWrapped(UIComponentAPI wrapped)
    {
        // Swaps the target of all forwarded calls, while the fader built in the constructor is
        // kept.
        this.wrapped = wrapped;
    }

    /**
     * Presents a FaderUtil as a Fader so that getFader can return it, with every method delegating
     * to the FaderUtil.
     */
    static public class FaderWrapper extends Fader
    {
        protected FaderUtil wrapped;
        public FaderWrapper(FaderUtil wrapped)
        {
            this.wrapped = wrapped;
        }

        @Override
        public void setBounceDown(boolean val)
        {
           wrapped.setBounceDown(val);
        }

        @Override
        public void setBounceUp(boolean val)
        {
            wrapped.setBounceUp(val);
        }

        @Override
        public void setBounce(boolean idle, boolean out)
        {
            wrapped.setBounce(idle, out);
        }

        @Override
        public void forceIn()
        {
            wrapped.forceIn();
        }

        @Override
        public void forceOut()
        {
            wrapped.forceOut();
        }

        @Override
        public void fadeIn()
        {
            wrapped.fadeIn();
        }

        @Override
        public void fadeOut()
        {
            wrapped.fadeOut();
        }

        @Override
        public boolean isFadedOut()
        {
           return wrapped.isFadedOut();
        }

        @Override
        public boolean isFadedIn()
        {
           return wrapped.isFadedIn();
        }

        public State getState()
        {
            // Maps the FaderUtil state to the Fader state of the same name; for example,
            // FaderUtil.State.OUT becomes State.OUT.
            FaderUtil.State state = wrapped.getState();
            switch (state)
            {

                case IN:
                    return State.IN;
                case OUT:
                    return State.OUT;
                case IDLE:
                    return State.IDLE;
            }
            // Reached only for a constant outside the three cases, which is then reported as IDLE.
            return State.IDLE;
        }

        public void setState(State state)
        {
            FaderUtil.State newState = null;
            // Switching on a null state throws NullPointerException, and any constant besides IN,
            // OUT and IDLE leaves newState null.
            switch (state)
            {
                case IN:
                    newState = FaderUtil.State.IN;
                    break;
                case OUT:
                    newState = FaderUtil.State.OUT;
                    break;
                case IDLE:
                    newState = FaderUtil.State.IDLE;
                    break;
            }
            // That unmatched case falls back to IDLE, so the FaderUtil is always given a non-null
            // state.
            if (newState == null) newState = FaderUtil.State.IDLE;
            wrapped.setState(newState);
        }

        @Override
        public boolean isFadingOut()
        {
            return wrapped.isFadingOut();
        }

        @Override
        public boolean isFadingIn()
        {
           return wrapped.isFadingIn();
        }

        @Override
        public boolean isIdle()
        {
           return wrapped.isIdle();
        }

        @Override
        public void advance(float amount)
        {
            wrapped.advance(amount);

        }

        @Override
        public void setDurationIn(float v)
        {
            wrapped.setDurationIn(v);

        }

        @Override
        public void setDurationOut(float v)
        {
            wrapped.setDurationOut(v);

        }

        @Override
        public Fader setDuration(float brightness, float dura)
        {
            wrapped.setDuration(brightness, dura);
            // Returns this wrapper rather than anything from the FaderUtil, so chained calls keep
            // going through the wrapper.
            return this;

        }

        @Override
        public float getBrightness()
        {
            return wrapped.getBrightness();
        }


        @Override
        public float getDurationIn()
        {
            return wrapped.getDurationIn();
        }

        @Override
        public float getDurationOut()
        {
            return wrapped.getDurationOut();
        }

        @Override
        public void setBrightness(float b)
        {
            wrapped.setBrightness(b);
        }

        @Override
        public boolean isBounceDown()
        {
            return wrapped.isBounceDown();
        }

        @Override
        public boolean isBounceUp()
        {
            return wrapped.isBounceUp();
        }
    }
}
