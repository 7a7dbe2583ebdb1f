/*
 * Builds a random binary tree of branches, where each node has a length and an angle offset. Every
 * node is also appended to a flat list in depth-first order. build starts from a root of random
 * length, and split recursively gives each node two children until the requested depth. For depth
 * d of 1 or more this yields 2^d - 1 nodes.
 */
package com.fs.starfarer.util;

import java.util.LinkedList;
import java.util.List;

public class BranchTree {
	private Node root;
	
	private List<Node> nodes = new LinkedList<Node>();
	
	public List<Node> getNodes() {
		return nodes;
	}

	public static class Node {
		public float length;
		public float offset;
		public List<Node> children;
		public Node parent;
	}
	
	public static BranchTree build(int depth) {
		BranchTree tree = new BranchTree();
		tree.root = new Node();
		tree.root.offset = 0f;
		tree.root.length = 0.5f * randomFactor();
		
		split(tree, tree.root, 1, depth);
		
		return tree;
	}
	
	private static void split(BranchTree tree, Node node, int depth, int maxDepth) {
		tree.nodes.add(node);
		if (depth == maxDepth) return;
				
		node.children = new LinkedList<Node>();
		
		// Children shrink faster deeper down: at depth 1 they get 0.25 of the parent's length, at
		// depth 2 0.125, and each is then scaled by a random factor.
		float lengthFactor = (float) Math.pow(0.5, depth + 1);
		
		Node child1 = new Node();
		child1.parent = node;
		child1.length = node.length * lengthFactor * randomFactor();
		// One child turns up to 60 above the parent's offset and the other up to 60 below, so
		// offsets add up along each path from the root.
		child1.offset = node.offset + (float) Math.random() * 60f;
		
		Node child2 = new Node();
		child2.parent = node;
		child2.length = node.length * lengthFactor * randomFactor();
		child2.offset = node.offset - (float) Math.random() * 60f;
		
		node.children.add(child1);
		node.children.add(child2);
		
		split(tree, child1, depth + 1, maxDepth);
		split(tree, child2, depth + 1, maxDepth);
	}

	/**
	 * Uniform in [0.5, 1.5), so a length can grow by up to half or shrink to half.
	 */
	private static float randomFactor() {
		float factor = (float) Math.random() + 0.5f;
		return factor;
	}
}
